package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reached through the settings: the base-station set-up from the settings list, the floor plan
 * designer from the store screen's button, and the terminal test of another tablet's print
 * service (this one's, on port 8086, as the cloud lists it) from 终端管理.
 */
public class SettingsReachTest extends AppTest
{
	@Test
	public void baseStationFloorPlanAndTerminalTestAreReached() throws Exception
	{
		String phone = AppRun.newAccount("13900000045", true);
		MainActivity main = AppRun.openMain(phone);

		PrintingTest.settings(main, "连接无线终端");
		assertTrue(main.currentScreen() instanceof WirelessActivity);
		StatisticsScreensTest.closeMessage("是否进行基站初始化设置?");

		PrintingTest.settings(main, "门店设置");
		AppRun.clickRow(main.currentScreen().getView().findViewById(R.id.settingView1), phone);
		main.currentScreen().getView().findViewById(R.id.btnHalls).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof HallActivity);

		// the bill printer set to this tablet, as the cloud lists it: the test post is answered
		PrintingTest.settings(main, "终端管理");
		PrintingTest.assign(main, "账单", phone + "[" + phone + "] : http://" + FMApplication.getLocalIp());
		AppRun.idleUntil(() -> AppRun.dialogText().contains("连接成功"));
	}
}
