package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import org.junit.Test;

import standin.cloud.CloudApiServer;

/**
 * Order history: opened from 营业额分析 > 未结单数 for an order, it lists that day's order, and
 * tapping it opens the order on the table board's order panel, where a dish is added by its
 * quick-input number.
 */
public class OrderHistoryTest extends AppTest {
	@Test
	public void orderOpenedFromHistory() throws Exception {
		String phone = AppRun.newAccount("13900000039", true);
		AppRun.cloud.setModules(phone, CloudApiServer.SALE_ANALYSIS);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		LocalCacher.updateDishesHelperID(LocalCacher.getDishesList().optJSONObject(0).optString("checksum"), 12);
		HallRun.tapDesk(main, "4号");
		HallRun.digits("3", "确定");
		main.findViewById(R.id.bbp_0).performClick();

		// 统计 > 营业额分析 > 未结单数: the order's bill row opens the history on the order's day
		AppRun.clickRow(main.findViewById(R.id.leftbar), "统计");
		for (String row : new String[] { "营业额分析", "未结单数" }) {
			Rows.tap(main, row);
			AppRun.settle();
		}
		AppRun.clickRow(main.currentScreen().getView().findViewById(R.id.listview), "4号");
		AppRun.settle();
		OrderMgr history = (OrderMgr) main.currentScreen();
		assertEquals("1 个结果", history.binding.searchrst.getText().toString());
		// the order opens on the board's order panel
		HallRun.tapRow(main, R.id.orderlist, 1);
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof HallsitActivity);
		assertEquals("4号 - 3人", ((TextView) main.findViewById(R.id.rtitle)).getText().toString());

		// B6 quick input: dish 12, Enter, quantity 2, Enter
		main.findViewById(R.id.button24).performClick();
		AppRun.idle();
		for (String key : new String[] { "1", "2", "确定", "2", "确定" })
			HallRun.press(key);
		assertEquals("￥56", ((TextView) main.findViewById(R.id.label_total)).getText().toString());
	}
}
