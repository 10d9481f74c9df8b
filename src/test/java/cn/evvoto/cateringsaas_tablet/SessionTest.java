package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.database.CloudSession;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in session as LoginActivity stores it (setCIDBIDWID) and the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** What a restart of the app loses: the settings held in memory; setting.cfg stays. */
    private static void restart() {
        Preference.jssetting = new JSONObject();
        Preference.loaded = false;
    }

    @After
    public void close() throws Exception {
        CloudSession.stop(null);
    }

    @Test
    public void sessionSurvivesRestartUntilLogoff() throws Exception {
        // Signed in, the sync thread uploads; there is no cloud here.
        System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
        CheckSumFactory.setCIDBIDWID("13800000001", 100, 7, 101, 1, 0, 0, "tk", "xt", "", new JSONObject());
        restart();
        assertTrue(CheckSumFactory.isUserLogin());
        assertEquals(100, CheckSumFactory.getCompanyId());
        assertEquals(7, CheckSumFactory.getBranchId());
        assertEquals(101, CheckSumFactory.getWorkerId());
        assertEquals("tk", CheckSumFactory.getTokenId());

        // Level and permission bits of the signed-in worker come from the worker list.
        LocalCacher.downloadWorkers(new JSONArray("[{\"id\":101,\"cid\":100,\"cname\":\"小王\",\"level\":3,\"permission\":8}]"));
        assertEquals("小王", CheckSumFactory.getWorkerName());
        assertEquals(3, CheckSumFactory.getWlevel());
        assertTrue(CheckSumFactory.HasPermission(Permission.PERMISSION_AUDIT_PURCHASE));
        assertFalse(CheckSumFactory.HasPermission(Permission.PERMISSION_CUSTOM));
        assertFalse(CheckSumFactory.isAdministrator());

        CheckSumFactory.logoff();
        restart();
        assertFalse(CheckSumFactory.isUserLogin());
        assertEquals(0, CheckSumFactory.getWorkerId());
    }
}
