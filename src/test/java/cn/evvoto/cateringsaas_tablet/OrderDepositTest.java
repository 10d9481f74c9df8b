package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

import org.junit.Test;

import standin.cloud.CloudApiServer;

/**
 * A customer's kept dishes (寄存) and a table's order: unconsumed portions go into the customer's
 * deposit (转存) and kept portions are served from it (销存); the cloud's deposit follows.
 */
public class OrderDepositTest extends AppTest {
	static double kept() {
		return Synchronizer.list_deposit().optJSONObject(0).optDouble("amount");
	}

	/** Picks the customer's deposit in the list dialog, confirms it and the quantity. */
	static void pickDeposit(MainActivity main, String count) throws Exception {
		AppRun.settle();
		SearchableEditText deposits = HallRun.find(HallRun.top(), SearchableEditText.class);
		deposits.onSearchableItemClicked("13800000000", 0);
		HallRun.press("选定");
		HallRun.type(count);
		HallRun.press("确认");
		AppRun.settle();
	}

	@Test
	public void depositInAndOutOfAnOrder() throws Exception {
		String phone = AppRun.newAccount("13900000035", true);
		AppRun.cloud.setModules(phone, CloudApiServer.CUSTOMER);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "红酒", "酒水", "", 100, "瓶", "");
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);
		BaseActivity.UpdateDishes();
		int wine = LocalCacher.getDishesList().optJSONObject(0).optInt("nid");
		assertTrue(Synchronizer.add_deposit("13800000000", "红酒", 1, CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() + 86400000L * 30), wine, true, "瓶"));

		HallRun.tapDesk(main, "1号");
		HallRun.digits("2", "确定");
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("3", "确定");

		// B21 two unopened bottles go into the customer's deposit (more than the order holds is refused)
		HallRun.tick(main, 0);
		main.findViewById(R.id.bbp_12).performClick();
		pickDeposit(main, "4");
		assertTrue(AppRun.dialogText().contains("数量不正确, 请重新编辑!"));
		HallRun.press("好");
		HallRun.tick(main, 0);
		main.findViewById(R.id.bbp_12).performClick();
		pickDeposit(main, "2");
		assertEquals(3, kept(), 0);

		// B20 销存 from the line menu: one bottle comes back out of the deposit, which first cancels
		// what this line put in; the bill stays at the three bottles ordered
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("销存");
		pickDeposit(main, "1");
		assertEquals(2, kept(), 0);
		assertEquals("￥300", ((TextView) main.findViewById(R.id.label_total)).getText().toString());

		// 销存 of every bottle not yet served: the one served bottle stays charged on the line
		long order = LocalCacher.getLastOrderByDeskno(1).optLong("checkcode");
		LocalCacher.serverDishesForBS(order, wine, 1);
		MainActivity.refreshOrder(main, order + "");
		AppRun.settle();
		HallRun.tapRow(main, R.id.orderview, 0);
		HallRun.tapItem("销存");
		pickDeposit(main, "2");
		assertEquals(0, kept(), 0);
		assertEquals(100, LocalCacher.getOrderMenuList(order).optJSONObject(0).optDouble("price"), 0);
	}
}
