package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import standin.NetReceiptPrinter;

/**
 * Orders customers place on the store's mobile page: "check now" on the board fetches them; one
 * is taken into its table's order and sent to the kitchen at once, and with confirmation on the
 * next one waits in the list until it is tapped.
 */
public class PreorderTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	static JSONObject content(int dish, int num) throws Exception {
		return new JSONObject().put("type", 1).put("customer", 2)
				.put("data", new JSONArray().put(new JSONObject().put("id", dish).put("num", num).put("opt", "少辣")));
	}

	static void checkNow(MainActivity main) {
		main.findViewById(R.id.button19).performLongClick();
		AppRun.click(main, "好");
	}

	@Test
	public void preordersTakenIntoTables() throws Exception {
		String phone = AppRun.newAccount("13900000034", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		printer = HallRun.kitchenPrinter("热菜");
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		BaseActivity.UpdateDishes();
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);
		int dish = LocalCacher.getDishesList().optJSONObject(0).optInt("nid");

		// B26 taken at once (自动下单): table 2's order and its kitchen ticket
		AppRun.cloud.addPreorder(phone, CheckSumFactory.getBranchId(), 2, content(dish, 2));
		checkNow(main);
		String ticket = HallRun.printed(printer, 1);
		assertTrue(ticket, ticket.contains("2号") && ticket.contains("宫保鸡丁") && ticket.contains("少辣"));
		AppRun.idleUntil(() -> HallRun.desks(main).contains(" 2号 ￥56 "));

		// B25 with confirmation the order waits: the badge counts it, the list takes it in
		Preference.setSetting("preorder", "需要确认");
		AppRun.cloud.addPreorder(phone, CheckSumFactory.getBranchId(), 3, content(dish, 1));
		checkNow(main);
		TextView badge = main.findViewById(R.id.textView38);
		AppRun.idleUntil(() -> "1".contentEquals(badge.getText()));
		main.findViewById(R.id.button19).performClick();
		AppRun.idle();
		HallRun.tapItem("订单: 3号, 1个商品");
		AppRun.idleUntil(() -> HallRun.desks(main).contains(" 3号 ￥28 "));
		ticket = HallRun.printed(printer, 2);
		assertTrue(ticket, ticket.contains("3号") && ticket.contains("宫保鸡丁"));
	}
}
