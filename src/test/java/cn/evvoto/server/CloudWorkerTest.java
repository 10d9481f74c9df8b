package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;

import com.welderen.checker.CMd5Checker;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

/** Workers and branches through Synchronizer, as WorkerRegActivity, WorksAdapter and UpdateInfoActivity call it. */
@RunWith(RobolectricTestRunner.class)
public class CloudWorkerTest {
	CloudApiServer cloud;

	@After
	public void tearDown() throws Exception {
		CloudSession.stop(cloud);
	}

	@Test
	public void workerAddedListedAndPlanQuotasHold() throws Exception {
		cloud = CloudSession.startSignedIn();
		int bid = LocalCacher.getCurrentMallId();
		assertTrue(Synchronizer.registryWorker("waiter1", CMd5Checker.getStringMD5("pass11"), "小王", bid, 1, 3));
		// the smallest plan has one worker account
		assertFalse(Synchronizer.registryWorker("waiter2", CMd5Checker.getStringMD5("pass22"), "小李", bid, 1, 3));
		Synchronizer.downloadWorkers();
		JSONArray workers = LocalCacher.getWorkersFor(bid);
		assertEquals(2, workers.length());
		int wid = workers.optJSONObject(1).optInt("id");
		assertEquals("小王", LocalCacher.getWorkerObject(wid).optString("cname"));
		assertTrue(Synchronizer.disableworker(wid, true));
		Synchronizer.downloadWorkers();
		assertEquals(1, LocalCacher.getWorkerObject(wid).optInt("disable"));
		// and one branch
		assertEquals(-14, Synchronizer.addBranch("二店", 0, "", "#ff0000ff", "", "", "", "", "09:00-21:00", "", 5, "[]", "1,99", 0));
	}
}
