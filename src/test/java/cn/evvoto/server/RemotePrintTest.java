package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aidl.IPrinterServer;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

/**
 * A kitchen ticket routed to another tablet ("name : http://host") goes by HTTP POST to that
 * tablet's port 8086 (PrintServlet), which prints it on its built-in printer and answers with
 * the serial; the sender then counts the line as printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePrintTest
{
	@Test
	public void kitchenTicketPostedToAnotherTabletIsPrintedThere() throws Exception
	{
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
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("cn.evvoto.PrinterServer.EvvotoPrinterServer").setPackage("cn.evvoto.PrinterServer"),
				new ComponentName("cn.evvoto.PrinterServer", "EvvotoPrinterServer"), builtIn);
		PrinterServer.init(app);
		shadowOf(Looper.getMainLooper()).idle();

		LocalCacher.LocalCacherInitia("remote", app, null); // starts this tablet's 8086 server
		assertTrue("port 8086 is taken by another process", KitchenWebServer.serverRunning());
		try
		{
			LocalCacher.setCurrentMall(new JSONObject().put("cname", "小馆"));
			Preference.setSetting("category_热菜", "前台[收银] : http://127.0.0.1");
			long order = LocalCacher.createOrder(null, 0, 5, "", 2, 0, false, 0, false);
			long line = LocalCacher.addMenu(order, 7, "宫保鸡丁", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 28f, 56f, "", false);
			ArrayList<JSONObject> lines = new ArrayList<>();
			lines.add(LocalCacher.dishesMenu_getMenu(line).put("pr_option", 1));

			BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
			KitchenServer.print_order_task(activity, "5号", order, lines, new String[] { "厨房联" });

			for (int i = 0; i < 150 && LocalCacher.get_print_count(line) == 0; i++)
				Thread.sleep(100);
			assertEquals(1, LocalCacher.get_print_count(line));
			synchronized (printed)
			{
				assertEquals(1, printed.size());
				assertTrue(printed.get(0), printed.get(0).contains("5号") && printed.get(0).contains("宫保鸡丁"));
			}
		}
		finally
		{
			KitchenWebServer.stopServer();
		}
	}
}
