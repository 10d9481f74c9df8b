package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Test;

import standin.NetReceiptPrinter;

/**
 * The table board from the start: a desk is opened with its head count, dishes from the grid and
 * a custom item are added, the order goes to the kitchen printer, lines are given, billed again
 * and returned, head count and note change, and the order is closed.
 */
public class HallsitOrderTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	@Test
	public void openOrderSendCloseTable() throws Exception {
		String phone = AppRun.newAccount("13900000031", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		printer = HallRun.kitchenPrinter("热菜", "其他");
		Preference.setSetting("print_backretreat", true);
		HallRun.twoDishes();

		// B1 the board: takeaway and desks 1..29, all idle
		assertTrue(HallRun.text(main, R.id.simpletips), HallRun.text(main, R.id.simpletips).startsWith("总台数:30 空闲:29 | 今日:0单"));

		// B2 open desk 1 with a head count (0 is refused)
		HallRun.tapRow(main, R.id.deskview, 1);
		HallRun.digits("0", "确定");
		assertTrue(AppRun.dialogText().contains("输入人数不正确"));
		HallRun.digits("4", "确定");
		assertEquals("1号 - 4人", HallRun.text(main, R.id.rtitle));

		// B4 two portions from the dish grid; B7 a custom item 2 × 3
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("2", "确定");
		// back on the board (返回) the tile shows the order as it is; it opens again from there
		main.findViewById(R.id.bbp_0).performClick();
		assertTrue(HallRun.desks(main), HallRun.desks(main).contains(" 1号 ￥56 "));
		HallRun.tapDesk(main, "1号");
		((EditText) main.findViewById(R.id.editTextText3)).setText("宫保鸡丁");
		((EditText) main.findViewById(R.id.editTextText4)).setText("3");
		((EditText) main.findViewById(R.id.editTextText6)).setText("2");
		main.findViewById(R.id.button23).performClick();
		assertTrue(AppRun.dialogText().contains("该商品已经存在"));
		AppRun.click(main, "关闭");
		((EditText) main.findViewById(R.id.editTextText3)).setText("茶位");
		main.findViewById(R.id.button23).performClick();
		assertEquals("￥62", HallRun.text(main, R.id.label_total));

		// B13 出单: every category routed to the kitchen printer gets its ticket
		main.findViewById(R.id.bbp_5).performClick();
		AppRun.click(main, "确认");
		String ticket = HallRun.printed(printer, 1) + HallRun.printed(printer, 2);
		assertTrue(ticket, ticket.contains("1号") && ticket.contains("宫保鸡丁") && ticket.contains("茶位"));

		// B8 line actions: a gift leaves the bill, back to sale, then return 1 portion
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("转赠送");
		AppRun.click(main, "好");
		assertEquals("￥6", HallRun.text(main, R.id.label_total));
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("转销售");
		AppRun.click(main, "好");
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("退菜");
		HallRun.digits("3", "好");
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("退货数量不正确"));
		HallRun.digits("1", "好");
		assertEquals("￥34", HallRun.text(main, R.id.label_total));
		// E3 with print_backretreat on, the return slip follows
		AppRun.click(main, "好");
		ticket = HallRun.printed(printer, 3);
		assertTrue(ticket, ticket.contains("宫保鸡丁") && ticket.contains("1"));

		// B9 head count, B11 order note
		main.findViewById(R.id.bbp_1).performClick();
		HallRun.digits("6", "好");
		assertEquals("1号 - 6人", HallRun.text(main, R.id.rtitle));
		main.findViewById(R.id.bbp_3).performClick();
		HallRun.type("不要辣");
		AppRun.click(main, "好");
		assertEquals("备注:不要辣", HallRun.text(main, R.id.txtdescr));
		// B22 订单信息 names the worker who opened the order
		main.findViewById(R.id.bbp_14).performClick();
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("经办人:" + phone));
		AppRun.click(main, "好");

		// B15 close: the desk is idle again
		main.findViewById(R.id.bbp_7).performClick();
		AppRun.click(main, "是");
		main.findViewById(R.id.bbp_0).performClick();
		assertTrue(HallRun.text(main, R.id.simpletips), HallRun.text(main, R.id.simpletips).startsWith("总台数:30 空闲:29 | 今日:1单"));
	}
}
