package cn.evvoto.cateringsaas_tablet;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.uicomponent.SettingViewAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchGhiTest {
	@BeforeClass
	public static void cloud() throws Exception {
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop() {
		AppRun.stopAll();
	}

	static void open(MainActivity main, int i) throws Exception {
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(i, null, leftbar), i, i);
		AppRun.settle();
	}

	static void item(MainActivity main, String title) throws Exception {
		ListView menu = main.currentScreen().getView().findViewById(R.id.settingView1);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (row.getTag() instanceof SettingViewAdapter.SettingItem) {
				System.out.println("ITEM " + ((SettingViewAdapter.SettingItem) row.getTag()).title);
				if (title.equals(((SettingViewAdapter.SettingItem) row.getTag()).title)) {
					menu.performItemClick(row, i, i);
					AppRun.settle();
					return;
				}
			}
		}
		throw new AssertionError("no " + title);
	}

	static void click(View screen, int id) throws Exception {
		View b = screen.findViewById(id);
		System.out.println("CLICK " + AppRun.texts(b) + " enabled " + b.isEnabled());
		b.performClick();
		AppRun.idle();
		AppRun.settle();
		System.out.println("DIALOG " + AppRun.dialogText());
	}

	@Test
	public void scratch() throws Exception {
		String phone = AppRun.newAccount("13900000002", true);
		AppRun.cloud.setModules(phone, CloudApiServer.SALE_ANALYSIS | CloudApiServer.BILLING | CloudApiServer.CUSTOMER | CloudApiServer.LIBRARY);
		MainActivity main = AppRun.openMain(phone);
		open(main, 6);
		item(main, "门店设置");
		System.out.println("=== " + main.currentScreen() + "\n" + AppRun.texts(main));
		item(main, phone);
		System.out.println("=== " + main.currentScreen() + "\n" + AppRun.texts(main));
		click(main.currentScreen().getView(), R.id.fmsaas_ctrl_52);
		View d = main.currentScreen().getView();
		System.out.println("=== " + main.currentScreen() + "\n" + AppRun.texts(main));
		click(d, R.id.newrule);
		AppRun.click(main, "代金优惠");
		System.out.println("=== name dlg\n" + AppRun.dialogText());
		AppRun.click(main, "好");
		System.out.println("=== " + main.currentScreen() + "\n" + AppRun.texts(main));
		((EditText) d.findViewById(R.id.edtmin)).setText("10");
		((EditText) d.findViewById(R.id.edtmax)).setText("10");
		((EditText) d.findViewById(R.id.edtcod)).setText("50");
		click(d, R.id.btnsave);
		System.out.println("=== saved\n" + AppRun.texts(main));
		System.out.println("RULES " + cn.evvoto.server.Synchronizer.submitDiscount(cn.evvoto.database.LocalCacher.getCurrentMallId(), null));
		((android.widget.CheckBox) d.findViewById(R.id.chkcnt)).setChecked(true);
		((EditText) d.findViewById(R.id.edtcnt)).setText("3");
		((EditText) d.findViewById(R.id.edtdays)).setText("30");
		click(d, R.id.fmsaas_ctrl_14);
		System.out.println("=== gen " + main.currentScreen() + "\n" + AppRun.texts(main));
	}
}
