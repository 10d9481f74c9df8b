package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DateTimeEdit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import standin.NetReceiptPrinter;

/**
 * The left bar's 预定排队 screen books a reservation (shown on the board), issues a queue ticket
 * to the bill printer and cancels a booking; the 上菜 screen lists the tables waiting for a dish
 * and marks portions served.
 */
public class ReseverServingTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	static void screen(MainActivity main, int position) throws Exception {
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(position, null, leftbar), position, position);
		AppRun.settle();
	}

	/** The order line of the one open order. */
	static JSONObject menu() {
		return LocalCacher.getOrderMenuList(LocalCacher.getUncloseOrder().optJSONObject(0).optLong("checkcode")).optJSONObject(0);
	}

	/** Whether the sync queue is uploading orders (its request made, the answer not yet taken). */
	static boolean uploading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getMethodName().equals("uploadOrders"))
					return true;
		return false;
	}

	/** 传菜 on a waiting row, with the quantity typed. */
	static void serve(android.view.View line, String count) {
		AppRun.find(line, "传菜").performClick();
		AppRun.idle();
		HallRun.type(count);
		HallRun.press("商品");
	}

	@Test
	public void reservationsQueueAndServing() throws Exception {
		String phone = AppRun.newAccount("13900000033", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		printer = HallRun.kitchenPrinter();
		Preference.setSetting("bill_printer", IPrinterDevice.getPrinterString(new JSONArray(Preference.getString("LanPrinterConfigure")).getJSONObject(0)));
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);
		BaseActivity.UpdateDishes();
		AppRun.idle();

		// B30 a reservation for table 5 in five minutes; nothing filled in is refused
		screen(main, 1);
		ReseverActivity resever = (ReseverActivity) main.currentScreen();
		main.findViewById(R.id.button1).performClick();
		assertTrue(AppRun.dialogText().contains("请至少填写一项内容!"));
		AppRun.click(main, "好");
		((EditText) main.findViewById(R.id.name)).setText("王先生");
		((EditText) main.findViewById(R.id.phone)).setText("13800000000");
		main.findViewById(R.id.desk).performClick();
		Rows.tap(main, "5号");
		HallRun.press("确定");
		((DateTimeEdit) main.findViewById(R.id.timestart)).setDateTimeMillis(System.currentTimeMillis() + 300000);
		main.findViewById(R.id.button1).performClick();
		assertEquals(1, resever.adapter.getCount());
		ListView list = main.findViewById(R.id.reseverlist);
		String row = AppRun.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("王先生") && row.contains("13800000000"));

		// B31 a queue number, printed on the bill printer
		((EditText) main.findViewById(R.id.consumers)).setText("3");
		main.findViewById(R.id.button2).performClick();
		String ticket = HallRun.printed(printer, 1);
		assertTrue(ticket, ticket.contains("3人"));
		assertEquals(2, resever.adapter.getCount());

		// B32 cancel the first entry (the queue number, due before the reservation)
		HallRun.tapRow(main, R.id.reseverlist, 0);
		AppRun.click(main, "是");
		assertEquals(1, resever.adapter.getCount());

		// the board shows table 5 reserved
		screen(main, 0);
		assertTrue(HallRun.desks(main), HallRun.desks(main).contains("有预定 5号"));

		// B29 three portions ordered at table 3, served from the 上菜 screen: one, one more from the
		// row as listed before the cloud counted the first, and the last before the cloud has
		// answered the upload of the second
		HallRun.tapDesk(main, "3号");
		HallRun.digits("2", "确定");
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("3", "确定");
		screen(main, 3);
		Spinner dishes = main.findViewById(R.id.dishesspinner);
		dishes.setSelection(0);
		AppRun.idle();
		ListView waitlist = main.findViewById(R.id.waitlist);
		assertEquals(1, waitlist.getAdapter().getCount());
		android.view.View line = waitlist.getAdapter().getView(0, null, waitlist);
		assertTrue(AppRun.texts(line), AppRun.texts(line).contains("3.0 个未上."));
		serve(line, "4");
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("商品数量不正确"));
		HallRun.press("重新编辑");
		serve(line, "1");
		line = waitlist.getAdapter().getView(0, null, waitlist);
		AppRun.idleUntil(() -> menu().optInt("bsync") == 1 && !uploading());
		assertEquals(1, menu().optDouble("complete"), 0);
		synchronized (AppRun.cloud) {
			serve(line, "1");
			line = waitlist.getAdapter().getView(0, null, waitlist);
			assertTrue(AppRun.texts(line), AppRun.texts(line).contains("1.0 个未上."));
			AppRun.idleUntil(ReseverServingTest::uploading);
			serve(line, "1");
		}
		assertEquals(0, waitlist.getAdapter().getCount());
		AppRun.idleUntil(() -> menu().optInt("bsync") == 1);
		assertEquals(3, menu().optDouble("complete"), 0);
	}
}
