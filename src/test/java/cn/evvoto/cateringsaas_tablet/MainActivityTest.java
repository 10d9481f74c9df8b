package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import org.junit.Test;

import standin.cloud.CloudApiServer;

/**
 * The main window after a login: every left-bar entry opens its screen, and a -101 answer of the
 * cloud sends the user back to login with the reason.
 */
public class MainActivityTest extends AppTest {
	@Test
	public void leftBarEntriesAndSessionLoss() throws Exception {
		String phone = AppRun.newAccount("13900000002", true);
		AppRun.cloud.setModules(phone, CloudApiServer.SALE_ANALYSIS | CloudApiServer.BILLING | CloudApiServer.CUSTOMER | CloudApiServer.LIBRARY);
		MainActivity main = AppRun.openMain(phone);

		ListView leftbar = main.findViewById(R.id.leftbar);
		for (int i = 0; i < MainActivity.screens.length; i++) {
			leftbar.performItemClick(leftbar.getAdapter().getView(i, null, leftbar), i, i);
			AppRun.settle();
			if (MainActivity.screens[i] == TipsActivity.class)
				assertEquals(TipsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			else
				assertEquals(MainActivity.screens[i], main.currentScreen().getClass());
		}

		// The cloud restarts and forgets every session: the next call answers -101.
		AppRun.cloud.stop();
		AppRun.startCloud();
		LocalCacher.localSynchronizer.checkToken();
		AppRun.idleUntil(main::isFinishing);
		Activity login = AppRun.next(main);
		assertTrue(login instanceof LoginActivity);
		assertFalse(CheckSumFactory.isUserLogin());
		assertTrue(AppRun.dialogText().contains("您的登陆已失效"));
	}
}
