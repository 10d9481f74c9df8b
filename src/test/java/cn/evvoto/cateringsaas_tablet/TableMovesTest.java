package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;

import standin.NetReceiptPrinter;

/**
 * Orders move between tables: change a table (with its slip to the kitchen), move ticked dishes
 * to another table's order, merge tables and dissolve the merge.
 */
public class TableMovesTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	static void open(MainActivity main, String desk, int people) {
		main.findViewById(R.id.bbp_0).performClick();
		HallRun.tapDesk(main, desk);
		HallRun.digits("" + people, "确定");
	}

	static void order(MainActivity main, int dish) {
		HallRun.tapRow(main, R.id.dishesview, dish);
		HallRun.digits("1", "确定");
	}

	@Test
	public void changeMoveMergeTables() throws Exception {
		String phone = AppRun.newAccount("13900000032", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		printer = HallRun.kitchenPrinter("热菜");
		Preference.setSetting("print_changedesk", true);
		HallRun.twoDishes();

		open(main, "2号", 2);
		open(main, "1号", 4);
		order(main, 0);
		order(main, 1);

		// B10 change table 1 -> 5: the slip names both tables
		main.findViewById(R.id.bbp_2).performClick();
		HallRun.tapDesk(main, "5号");
		String slip = HallRun.printed(printer, 1);
		assertTrue(slip, slip.contains("1号") && slip.contains("5号"));
		HallRun.tapDesk(main, "5号");
		assertEquals("5号 - 4人", HallRun.text(main, R.id.rtitle));
		assertTrue(HallRun.desks(main), HallRun.desks(main).contains("未开台 1号"));

		// B18 the ticked rice moves to table 2's order
		main.findViewById(R.id.bbp_10).performClick();
		assertTrue(AppRun.dialogText().contains("没有勾选商品."));
		AppRun.click(main, "好");
		HallRun.tick(main, 1);
		main.findViewById(R.id.bbp_10).performClick();
		HallRun.tapDesk(main, "2号");
		assertEquals("￥28", HallRun.text(main, R.id.label_total));
		HallRun.tapDesk(main, "2号");
		assertEquals("￥2", HallRun.text(main, R.id.label_total));

		// B16 merge tables 6 and 7 into table 2's order, B17 dissolve it
		main.findViewById(R.id.bbp_8).performClick();
		HallRun.tapDesk(main, "6号");
		HallRun.tapDesk(main, "7号");
		main.findViewById(R.id.btnDone).performClick();
		assertEquals("拼:2号 - 2人", HallRun.text(main, R.id.rtitle));
		String desks = HallRun.desks(main);
		assertTrue(desks, desks.contains("拼:2号") && !desks.contains(" 6号 ") && !desks.contains(" 7号 "));
		main.findViewById(R.id.bbp_9).performClick();
		AppRun.click(main, "确认");
		desks = HallRun.desks(main);
		assertTrue(desks, desks.contains("未开台 6号") && desks.contains("未开台 7号") && !desks.contains("拼:"));
	}
}
