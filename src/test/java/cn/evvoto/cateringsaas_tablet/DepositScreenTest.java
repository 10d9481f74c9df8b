package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.cloud.CloudApiServer;

/** DepositActivity puts a deposit in (paid in cash), tops it up and takes part of it out: the deposit and the cash balance follow. */
@RunWith(RobolectricTestRunner.class)
public class DepositScreenTest {
	CloudApiServer cloud;

	@After
	public void tearDown() throws Exception {
		CloudSession.stop(cloud);
	}

	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	@Test
	public void depositToppedUpAndSpent() throws Exception {
		cloud = CloudSession.startSignedIn();
		cloud.setModules(CloudSession.PHONE, CloudApiServer.CUSTOMER);
		assertEquals(0, CloudSession.login(CloudSession.PHONE, CloudSession.PASS));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final DepositActivity screen = new DepositActivity();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_body, screen).commitNow();
		until(() -> screen._adapter != null);

		// 2 bottles kept for 30 days, 100 paid in cash; then 3 more put in, 4 taken out
		screen.submiAddDeposit("13900000000", "红酒", 0, null, 30, "2", "瓶", 1, 100, false, true);
		until(() -> screen._adapter.getCount() == 1);
		final JSONObject d = (JSONObject) screen._adapter.getItem(0);
		screen.submiAddDeposit("13900000000", "红酒", 0, d, 0, "3", "瓶", 1, 0, true, false);
		until(() -> ((JSONObject) screen._adapter.getItem(0)).optDouble("amount") == 5);
		screen.changeDepositProperites(d.optInt("id"), "value", "-4", true);
		until(() -> ((JSONObject) screen._adapter.getItem(0)).optDouble("amount") == 1);
		assertEquals(3, Synchronizer.get_deposit_log(d.optInt("id")).length());
		// the income went up with the sync queue and the branch's cash balance follows it
		until(() -> {
			Synchronizer.updateAllMall();
			return LocalCacher.getCashCapital() == 100;
		});
	}
}
