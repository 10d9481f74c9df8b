package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

/**
 * A paid account without the paid modules: statistics and deposits close at once, and the store
 * settings offer to buy the customer and stock modules instead of opening discounts and stock.
 */
public class ModuleGatesTest extends AppTest {
	@Test
	public void screensOfModulesNotBoughtStayShut() throws Exception {
		String phone = AppRun.newAccount("13900000035", true);
		MainActivity main = AppRun.openMain(phone);
		ListView leftbar = main.findViewById(R.id.leftbar);
		for (int i : new int[] {5, 2, 7, 8}) {
			leftbar.performItemClick(leftbar.getAdapter().getView(i, null, leftbar), i, i);
			AppRun.settle();
			assertTrue(main.currentScreen().getClass().getName(), main.currentScreen() instanceof HallsitActivity);
		}

		leftbar.performItemClick(leftbar.getAdapter().getView(6, null, leftbar), 6, 6);
		AppRun.settle();
		StatisticsScreensTest.tap(main.currentScreen().getView().findViewById(R.id.settingView1), "门店设置");
		StatisticsScreensTest.tap(main.currentScreen().getView().findViewById(R.id.settingView1), phone);
		main.currentScreen().getView().findViewById(R.id.fmsaas_ctrl_52).performClick();
		AppRun.idle();
		StatisticsScreensTest.closeMessage("客户系统功能未开通, 是否现在开通?");
		main.currentScreen().getView().findViewById(R.id.fmsaas_ctrl_50).performClick();
		AppRun.idle();
		StatisticsScreensTest.closeMessage("库存管理功能未开通, 是否现在开通?");
		assertFalse(main.currentScreen() instanceof DiscountActivity || main.currentScreen() instanceof LibraryActivity);
	}
}
