package cn.evvoto.cateringsaas_tablet;

import androidx.fragment.app.Fragment;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.uicomponent.SettingViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

/**
 * Logs a paid account in from the start (its paid modules set by the test's own call on the cloud
 * stand-in) and gives the main window, from which each screen test opens its screen through its
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {
	static final String PHONE = "13900000001";
	MainActivity act;
	int bid;

	@Before
	public void signIn() throws Exception {
		AppRun.startCloud();
		AppRun.newAccount(PHONE, true);
		AppRun.cloud.setModules(PHONE, CloudApiServer.CUSTOMER | CloudApiServer.LIBRARY);
		act = AppRun.openMain(PHONE);
		bid = CheckSumFactory.getBranchId();
	}

	@After
	public void tearDown() {
		AppRun.stopAll();
	}

	Fragment current() {
		AppRun.idle();
		return act.currentScreen();
	}

	static SettingViewAdapter.SettingItem item(String key) {
		SettingViewAdapter.SettingItem item = new SettingViewAdapter.SettingItem();
		item.key = key;
		return item;
	}
}
