package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A purchase order from the left bar: drafted, checked, submitted, rejected and approved, paid
 * (booked as an expense), received into stock; a return order of part of it refunded (booked as
 * income) and issued out of stock; a draft from stock, with a line deleted, voided; the orders
 * listed by the day they were made.
 */
public class PurchaseScreenTest extends AppTest {
	MainActivity main;
	View screen;

	void press(int id) throws Exception {
		assertTrue(((TextView) screen.findViewById(id)).getText() + " disabled", screen.findViewById(id).isEnabled());
		screen.findViewById(id).performClick();
		AppRun.settle();
	}

	/** Types into a cell of the first line, as the user does. */
	void cell(int id, String text) {
		AppRun.idle();
		((EditText) ((ListView) screen.findViewById(R.id.smartTable)).getChildAt(0).findViewById(id)).setText(text);
	}

	String cell(int id) {
		AppRun.idle();
		return ((TextView) ((ListView) screen.findViewById(R.id.smartTable)).getChildAt(0).findViewById(id)).getText().toString();
	}

	String total() {
		return ((TextView) screen.findViewById(R.id.textView50)).getText().toString();
	}

	void pay(String method, String amount) {
		screen.findViewById(R.id.pushButton_4).performClick();
		AppRun.idle();
		((EditText) StatisticsScreensTest.dialogView(R.id.sel1)).setText(method);
		((EditText) StatisticsScreensTest.dialogView(R.id.edt2)).setText(amount);
		AppRun.click(main, "选定");
	}

	/** Picks a day in a date field through its date and time pickers. */
	static void pickDay(View screen, int id, int year, int month, int day) {
		screen.findViewById(id).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(0, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}

	static android.widget.CheckBox checkBox(View v) {
		if (v instanceof android.widget.CheckBox)
			return (android.widget.CheckBox) v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.widget.CheckBox c = checkBox(((android.view.ViewGroup) v).getChildAt(i));
			if (c != null)
				return c;
		}
		return null;
	}

	@Test
	public void purchaseOrderThroughItsSteps() throws Exception {
		String phone = AppRun.newAccount("13900000032", true);
		main = AppRun.openMain(phone);
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(4, null, leftbar), 4, 4);
		AppRun.settle();
		main.currentScreen().getView().findViewById(R.id.button3).performClick();
		AppRun.settle();
		screen = main.currentScreen().getView();
		assertEquals("采购单", ((TextView) screen.findViewById(R.id.textView49)).getText().toString());

		// 4 for 240 in all: the price is worked out; then 10 bags at 50: count x price gives the total;
		// a line without a name is refused
		press(R.id.pushButton_2);
		cell(R.id.cell4, "4");
		cell(R.id.cell7, "240");
		assertEquals("60", cell(R.id.cell6));
		assertEquals("240", cell(R.id.cell7));
		cell(R.id.cell4, "10");
		cell(R.id.cell5, "袋");
		cell(R.id.cell6, "50");
		assertEquals("500", cell(R.id.cell7));
		assertEquals("总价:500元, 已付:0元", total());
		((EditText) screen.findViewById(R.id.supplier)).setText("粮油店");
		press(R.id.pushButton_7);
		StatisticsScreensTest.closeMessage("品名不能为空!");
		cell(R.id.cell2, "大米");
		press(R.id.pushButton_7);

		// submitted: it can no longer be edited; rejected with a reason it can, and goes up again
		assertFalse(screen.findViewById(R.id.pushButton_2).isEnabled());
		press(R.id.pushButton_10);
		AppRun.click(main, "确定");
		StatisticsScreensTest.closeMessage("请填写原因, 30个字以内.");
		press(R.id.pushButton_10);
		editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("价格太高");
		AppRun.click(main, "确定");
		AppRun.settle();
		assertTrue(screen.findViewById(R.id.pushButton_2).isEnabled());
		press(R.id.pushButton_7);
		press(R.id.pushButton_8);

		// approved: paid in cash, not with "-" nor more than the total; the payment is an expense
		pay("-", "500");
		StatisticsScreensTest.closeMessage("付款方式不正确.");
		pay("现金", "600");
		StatisticsScreensTest.closeMessage("付款金额不能大于订单总金额.");
		pay("现金", "500");
		AppRun.settle();
		assertEquals("总价:500元, 已付:500元", total());
		JSONArray ies = LocalCacher.expenditure_getIes(0, null, "2000-01-01 00:00:00", "2100-01-01 00:00:00", null, false);
		assertEquals(1, ies.length());
		assertEquals(500, ies.getJSONObject(0).getDouble("amount"), 0);

		// received: no more than ordered goes in, and the goods reach the cloud's stock
		cell(R.id.cell9, "12");
		assertEquals("10", cell(R.id.cell9));
		press(R.id.pushButton_5);
		assertEquals("+10", cell(R.id.cell8));
		assertFalse(screen.findViewById(R.id.pushButton_5).isEnabled());
		// (the sync thread uploads changed purchase lines when its queue has been idle for 15 s)
		JSONArray stock = new JSONArray();
		for (int i = 0; i < 150 && stock.length() == 0; i++) {
			Thread.sleep(200);
			AppRun.idle();
			stock = Synchronizer.listLibrary(false);
		}
		assertEquals("大米", stock.getJSONObject(0).getString("name"));
		assertEquals(10, stock.getJSONObject(0).getDouble("count"), 0);

		// a return order of that line: 3 bags go back, refunded and issued out of stock
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pushButton_6).getVisibility());
		press(R.id.pushButton_6);
		assertEquals("退货单", ((TextView) screen.findViewById(R.id.textView49)).getText().toString());
		assertEquals("10", cell(R.id.cell4));
		cell(R.id.cell4, "3");
		assertEquals("150", cell(R.id.cell7));
		press(R.id.pushButton);
		press(R.id.pushButton_7);
		press(R.id.pushButton_8);
		pay("现金", "150");
		AppRun.settle();
		assertEquals("总价:150元, 已退:150元", total());
		assertEquals(1, LocalCacher.expenditure_getIes(1, null, "2000-01-01 00:00:00", "2100-01-01 00:00:00", null, false).length());
		cell(R.id.cell9, "3");
		press(R.id.pushButton_5);
		assertEquals("-3", cell(R.id.cell8));
		JSONArray left = Synchronizer.listLibrary(false);
		for (int i = 0; i < 150 && left.getJSONObject(0).getDouble("count") != 7; i++) {
			Thread.sleep(200);
			AppRun.idle();
			left = Synchronizer.listLibrary(false);
		}
		assertEquals(7, left.getJSONObject(0).getDouble("count"), 0);

		// a new draft, voided: it can no longer be edited
		main.onBackPressed();
		AppRun.settle();
		main.currentScreen().getView().findViewById(R.id.button3).performClick();
		AppRun.settle();
		screen = main.currentScreen().getView();
		// a line picked from stock takes its name, unit and price; a second line ticked and deleted
		press(R.id.pushButton_2);
		cell(R.id.cell3, "大米");
		assertEquals("大米", cell(R.id.cell2));
		assertEquals("袋", cell(R.id.cell5));
		assertEquals("50", cell(R.id.cell6));
		cell(R.id.cell4, "1");
		press(R.id.pushButton_2);
		ListView table = screen.findViewById(R.id.smartTable);
		assertEquals(2, table.getAdapter().getCount());
		AppRun.idle();
		((android.widget.CheckBox) table.getChildAt(1).findViewById(R.id.checkBox8)).performClick();
		press(R.id.pushButton_3);
		AppRun.click(main, "确定");
		assertEquals(1, table.getAdapter().getCount());
		press(R.id.pushButton);
		press(R.id.pushButton_9);
		AppRun.click(main, "确定");
		AppRun.settle();
		assertFalse(screen.findViewById(R.id.pushButton_7).isEnabled());
		assertFalse(screen.findViewById(R.id.pushButton_2).isEnabled());

		// the three orders are listed by the day they were made (none in 2000), and open again
		main.onBackPressed();
		AppRun.settle();
		View list = main.currentScreen().getView();
		pickDay(list, R.id.timestart, 2000, 0, 1);
		pickDay(list, R.id.timeend, 2000, 0, 2);
		list.findViewById(R.id.button2).performClick();
		assertEquals("0 个结果", ((TextView) list.findViewById(R.id.searchrst)).getText().toString());
		for (int i = 0; i < 3; i++) {
			list = main.currentScreen().getView();
			pickDay(list, R.id.timeend, 2100, 0, 1);
			list.findViewById(R.id.button2).performClick();
			assertEquals("3 个结果", ((TextView) list.findViewById(R.id.searchrst)).getText().toString());
			ListView orders = list.findViewById(R.id.orderlist);
			orders.performItemClick(orders.getAdapter().getView(i, null, orders), i, i);
			AppRun.settle();
			screen = main.currentScreen().getView();
			assertEquals("大米", cell(R.id.cell2));
			main.onBackPressed();
			AppRun.settle();
		}
	}
}
