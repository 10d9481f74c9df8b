package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import aidl.IPrinterServer;
import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.AppTest;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.HallRun;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.PrintingTest;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

/**
 * 终端管理 lists the tablets of the store that serve printing (this one, from the cloud); the
 * category 热菜 is given to one, which answers the connection test. An order's kitchen ticket then
 * goes by HTTP POST to that tablet's port 8086 (PrintServlet), which prints it on its built-in
 * printer and answers with the serial; the print log shows it printed.
 */
public class RemotePrintTest extends AppTest
{
	@Test
	public void kitchenTicketPostedToAnotherTabletIsPrintedThere() throws Exception
	{
		String phone = AppRun.newAccount("13900000068", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		assertTrue("port 8086 is taken by another process", KitchenWebServer.serverRunning());
		Application app = RuntimeEnvironment.getApplication();
		final List<String> printed = new ArrayList<>();
		IPrinterServer.Stub builtIn = new IPrinterServer.Stub()
		{
			public boolean printToKitchen(String orderNo, String tableNo, long date, String orderUser, String custName,
					String remark, String printerName, int printerId, String itemsJson)
			{
				synchronized (printed)
				{
					printed.add(orderUser + " " + itemsJson);
				}
				return true;
			}

			public void test()
			{
			}

			public boolean printTick(int type, String tableNo, String orderUser, String custName, String remark,
					String printerName, int printerId, String checkNumber, double total, double pay, int tareWeight,
					String itemsJson)
			{
				return false;
			}
		};
		// the built-in printer service answers the app's bind as the system would
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("cn.evvoto.PrinterServer.EvvotoPrinterServer").setPackage("cn.evvoto.PrinterServer"),
				new ComponentName("cn.evvoto.PrinterServer", "EvvotoPrinterServer"), builtIn);
		PrinterServer.init(app);
		AppRun.idle();
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		BaseActivity.UpdateDishes();

		PrintingTest.settings(main, "终端管理");
		String host = LocalCacher.getCurrentMall().optString("cname") + "[" + phone + "] : http://" + FMApplication.getLocalIp();
		PrintingTest.assign(main, "热菜", host);
		AppRun.settle();
		assertTrue(AppRun.dialogText().contains("连接成功"));
		AppRun.click(main, "好");

		AppRun.clickRow(main.findViewById(R.id.leftbar), "桌台");
		AppRun.settle();
		HallRun.tapRow(main, R.id.deskview, 1);
		PrintingTest.digits("2");
		HallRun.tapRow(main, R.id.dishesview, 0);
		PrintingTest.digits("2");
		main.findViewById(R.id.bbp_5).performClick();
		AppRun.click(main, "确认");
		AppRun.idleUntil(() -> {
			synchronized (printed)
			{
				return printed.size() > 0;
			}
		});
		synchronized (printed)
		{
			assertEquals(1, printed.size());
			assertTrue(printed.get(0), printed.get(0).contains("1号") && printed.get(0).contains("宫保鸡丁"));
		}
		PrintingTest.settings(main, "打印日志");
		AppRun.idleUntil(() -> AppRun.texts(main).contains("✔️"));
	}
}
