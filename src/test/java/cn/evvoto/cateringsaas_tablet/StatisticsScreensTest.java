package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.SettingViewAdapter;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudApiServer;

/**
 * The statistics screens from the left bar over one paid order (60 + 10, cash) and one expense
 * (20, WeChat) and a deposit of which one bottle was taken out: sales, the income/expense brief with a capital transfer and its history,
 * turnover down to its orders, the sales list, the ledger detail, the income/expense charts and the left bar's sales
 * and expense charts.
 */
public class StatisticsScreensTest extends AppTest {
	MainActivity main;

	/** Opens 统计 from the left bar and taps the entry titled title. */
	View open(String title) throws Exception {
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(5, null, leftbar), 5, 5);
		AppRun.settle();
		tap(main.currentScreen().getView().findViewById(R.id.settingView1), title);
		return main.currentScreen().getView();
	}

	/** Taps the row titled title of a setting list. */
	static void tap(ListView menu, String title) throws Exception {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (row.getTag() instanceof SettingViewAdapter.SettingItem && title.equals(((SettingViewAdapter.SettingItem) row.getTag()).title)) {
				menu.performItemClick(row, i, i);
				AppRun.settle();
				return;
			}
		}
		fail("no entry " + title);
	}

	/** The texts of every row of a list, shown or not. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(AppRun.texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The values of the first chart under v, data set by data set. */
	static List<List<Float>> chart(View v) {
		if (v instanceof Chart && ((Chart<?>) v).getData() != null) {
			List<List<Float>> sets = new ArrayList<>();
			for (Object set : ((ChartData<?>) ((Chart<?>) v).getData()).getDataSets()) {
				List<Float> values = new ArrayList<>();
				for (Entry e : ((DataSet<?>) set).getEntries())
					if (e.getY() != 0)
						values.add(e.getY());
				values.sort(null);
				sets.add(values);
			}
			return sets;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				List<List<Float>> c = chart(((android.view.ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		}
		return null;
	}

	static <T extends View> T dialogView(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i).findViewById(id);
		}
		fail("no dialog view " + id);
		return null;
	}

	static void closeMessage(String expected) {
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains(expected));
		ShadowDialog.getLatestDialog().dismiss();
		AppRun.idle();
	}

	@Test
	public void statisticsOverAnOrderAndAnExpense() throws Exception {
		String phone = AppRun.newAccount("13900000031", true);
		AppRun.cloud.setModules(phone, CloudApiServer.SALE_ANALYSIS | CloudApiServer.BILLING);
		main = AppRun.openMain(phone);

		// an order paid in cash as the checkout books it, and an expense paid by WeChat
		long order = LocalCacher.createOrder(main, 0, 1, "", 2, 0, false, 0, true);
		LocalCacher.addMenu(order, 11, "宫保鸡丁", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 30f, 60f, "", true);
		LocalCacher.addMenu(order, 12, "啤酒", CheckSumFactory.getDateTime(), "酒水", "", "瓶", 1, 10f, 10f, "", true);
		assertTrue(LocalCacher.payforOrder(order, 70, 70, 1, null, true));
		assertTrue(LocalCacher.submitie("房租", "", "", "", "", 20, 1, CheckSumFactory.getDateTime(), 3, 0, CheckSumFactory.getCheckSum(), "房租"));
		// a customer keeps 2 bottles of wine and takes 1 out (as the deposit screen calls the cloud)
		assertTrue(Synchronizer.add_deposit("13800000001", "红酒", 2, "2099-12-31 00:00:00", 0, true, "瓶"));
		assertTrue(Synchronizer.updateDeposit(Synchronizer.list_deposit().getJSONObject(0).getInt("id"), new String[] {"value"}, new String[] {"-1"}, true));
		// the sync queue takes both to the cloud, which books them into the store's balances
		AppRun.idleUntil(() -> {
			Synchronizer.updateAllMall();
			return LocalCacher.getCashCapital() == 70 && LocalCacher.getWXCapital() == -20;
		});

		// sales analysis (the last week): amount and quantity per dish
		View sales = open("商品销售分析");
		assertEquals("[[10.0, 60.0], [1.0, 2.0]]", chart(sales).toString());

		// income/expense brief over the same window, and the store's balances
		View report = open("收支简报");
		assertEquals("70元", text(report, R.id.incometotal));
		assertEquals("70元", text(report, R.id.incomecash));
		assertEquals("20元", text(report, R.id.expendtotal));
		assertEquals("20元", text(report, R.id.expendwx));
		assertEquals("70 元", text(report, R.id.capitalcash));
		assertEquals("-20 元", text(report, R.id.capitalwx));

		// move 30 from cash to WeChat: the same store, then a blank reason are refused
		report.findViewById(R.id.fmsaas_ctrl_45).performClick();
		AppRun.idle();
		((EditText) dialogView(R.id.capval)).setText("30");
		dialogView(R.id.btnok).performClick();
		AppRun.idle();
		closeMessage("请选择与资金来源不同的目标存储项");
		((Spinner) dialogView(R.id.dstspin)).setSelection(2);
		dialogView(R.id.btnok).performClick();
		AppRun.idle();
		closeMessage("请填写事由");
		((EditText) dialogView(R.id.capdescr)).setText("备用金");
		dialogView(R.id.btnok).performClick();
		AppRun.idleUntil(() -> text(report, R.id.capitalcash).equals("40 元"));
		assertEquals("10 元", text(report, R.id.capitalwx));
		assertEquals("50 元", text(report, R.id.lastcapital));
		AppRun.settle();
		// the transfer history
		report.findViewById(R.id.capchange).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof MenusActivity);
		String history = AppRun.texts(main.currentScreen().getView());
		assertTrue(history, history.contains("现金  ->  微信") && history.contains("备用金"));

		// turnover: one order of two guests, 70 taken
		String turnover = rows(open("营业额分析").findViewById(R.id.settingview));
		assertTrue(turnover, turnover.contains("订单数\n1/1\n") && turnover.contains("实收款\n70 元\n") && turnover.contains("2人, 人均消费 35 元")
				&& turnover.contains("寄存取出\n1人,共计1 项"));

		// the sales list, by dish, with what left the deposits
		String toplist = rows(open("销售清单").findViewById(R.id.barchart));
		assertTrue(toplist, toplist.contains("营业额:60 元\n成本:0元\n2 份\n宫保鸡丁") && toplist.contains("1 瓶\n啤酒")
				&& toplist.contains("1 \n预存取出:红酒"));

		// the ledger detail: both rows, then only the expense
		View ledger = open("收支明细");
		assertEquals("2 个结果", text(ledger, R.id.searchrst));
		ledger.findViewById(R.id.unpaied).performClick();
		ledger.findViewById(R.id.button2).performClick();
		assertEquals("1 个结果", text(ledger, R.id.searchrst));
		// the expense row (after its day header) has no voucher
		ListView rows = ledger.findViewById(R.id.iedetaillist);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		AppRun.idle();
		DiscountScreenTest.pick("查看凭据");
		closeMessage("没有上传凭据!");
		// a long press on search pulls the range from the cloud, which keeps both rows
		ledger.findViewById(R.id.button2).performLongClick();
		AppRun.idle();
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("是否从云端同步从"));
		AppRun.click(main, "是");
		AppRun.settle();
		ledger.findViewById(R.id.unpaied).performClick();
		ledger.findViewById(R.id.button2).performClick();
		assertEquals("2 个结果", text(ledger, R.id.searchrst));

		// income and expense analysis and the business trend
		assertEquals("[[70.0], [1.0]]", chart(open("收入分析")).toString());
		View out = open("支出分析");
		assertEquals("[[20.0], [1.0]]", chart(out).toString());
		// as shares per member: a pie
		((Spinner) out.findViewById(R.id.spinner)).setSelection(6);
		AppRun.settle();
		assertEquals(View.VISIBLE, out.findViewById(R.id.piechart).getVisibility());
		assertEquals("[[20.0]]", chart(out.findViewById(R.id.piechart)).toString());
		assertEquals("[[70.0], [20.0]]", chart(open("运营数据分析")).toString());

		// the sales and expense charts of the left bar
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(7, null, leftbar), 7, 7);
		AppRun.settle();
		assertEquals("[[10.0, 60.0], [1.0, 2.0]]", chart(main.currentScreen().getView()).toString());
		leftbar.performItemClick(leftbar.getAdapter().getView(8, null, leftbar), 8, 8);
		AppRun.settle();
		View expenses = main.currentScreen().getView();
		assertEquals("[[20.0], [1.0]]", chart(expenses).toString());
		assertEquals("房租", ((com.github.mikephil.charting.charts.BarChart) expenses.findViewById(R.id.barchart)).getXAxis().getValueFormatter().getFormattedValue(0));

		// a later order (62, cash): the brief and the turnover opened again count it, and its bill
		// row opens the order history on its day, which lists both orders
		long later = LocalCacher.createOrder(main, 0, 2, "", 1, 0, false, 0, true);
		LocalCacher.addMenu(later, 11, "宫保鸡丁", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 31f, 62f, "", true);
		assertTrue(LocalCacher.payforOrder(later, 62, 62, 1, null, true));
		assertEquals("132元", text(open("收支简报"), R.id.incometotal));
		tap(open("营业额分析").findViewById(R.id.settingview), "订单数");
		AppRun.clickRow(main.currentScreen().getView().findViewById(R.id.listview), "金额:62元");
		AppRun.settle();
		assertEquals("2 个结果", ((OrderMgr) main.currentScreen()).binding.searchrst.getText().toString());
	}
}
