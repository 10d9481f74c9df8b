package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import standin.NetReceiptPrinter;

/**
 * The order panel's tools: search the dish grid, notes on a line and on the whole order, an
 * advance payment, a typed command slip to the kitchen, returning the ticked lines, and saving
 * the grid's order after a drag.
 */
public class OrderToolsTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	static String line(MainActivity main, int i) {
		ListView list = main.findViewById(R.id.orderview);
		return AppRun.texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void orderPanelTools() throws Exception {
		String phone = AppRun.newAccount("13900000036", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		printer = HallRun.kitchenPrinter("热菜");
		HallRun.twoDishes();
		HallRun.tapDesk(main, "1号");
		HallRun.digits("2", "确定");

		// B5 the search field filters the grid
		GridView dishes = main.findViewById(R.id.dishesview);
		((EditText) main.findViewById(R.id.editTextText)).setText("米");
		assertEquals(1, dishes.getAdapter().getCount());
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("1", "确定");
		assertEquals(2, dishes.getAdapter().getCount());
		int chicken = "宫保鸡丁".equals(((org.json.JSONObject) dishes.getAdapter().getItem(0)).optString("name")) ? 0 : 1;
		HallRun.tapRow(main, R.id.dishesview, chicken);
		HallRun.digits("2", "确定");
		assertEquals("￥58", HallRun.text(main, R.id.label_total));

		// B8d a new note on one line, B8a the same note added to every line
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("备注/选项");
		HallRun.tapItem("➕新增备注");
		HallRun.type("少辣");
		HallRun.press("好");
		assertTrue(line(main, 0), line(main, 0).contains("少辣"));
		HallRun.tapRow(main, R.id.orderview, 1);
		HallRun.tapItem("整体备注");
		HallRun.tapItem("少辣");
		assertTrue(line(main, 1), line(main, 1).contains("少辣"));

		// B19 advance payment
		main.findViewById(R.id.bbp_13).performClick();
		HallRun.digits("50", "好");
		assertEquals("￥58 (已预付:50元)", HallRun.text(main, R.id.label_total));

		// B14 关闭 only closes the command list; a typed command goes to the kitchen printer
		main.findViewById(R.id.bbp_6).performClick();
		HallRun.tapItem("关闭");
		main.findViewById(R.id.bbp_6).performClick();
		HallRun.tapItem("手动输入");
		HallRun.type("起菜");
		HallRun.press("发送");
		String slip = HallRun.printed(printer, 1);
		assertTrue(slip, slip.contains("起菜") && slip.contains("1号"));

		// B12 the ticked rice is returned whole
		HallRun.tick(main, 0);
		main.findViewById(R.id.bbp_4).performClick();
		AppRun.click(main, "确认");
		assertEquals("￥56 (已预付:50元)", HallRun.text(main, R.id.label_total));

		// B24 a dish dragged on the grid (long press, release): the order is saved and the grid
		// switches to the manual order
		dishes.getOnItemLongClickListener().onItemLongClick(dishes, dishes.getAdapter().getView(1, null, dishes), 1, 1);
		dishes.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppRun.click(main, "保存");
		AppRun.click(main, "是");
		assertEquals("默认排序", Preference.getString("dishes_orderby"));
		JSONObject first = (JSONObject) dishes.getAdapter().getItem(0), second = (JSONObject) dishes.getAdapter().getItem(1);
		assertEquals(first.optInt("zorder") + 1, second.optInt("zorder"));
	}
}
