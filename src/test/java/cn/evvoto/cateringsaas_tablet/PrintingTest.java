package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.XPrinterBridge;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

import net.posprinter.service.PosprinterService;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.NetReceiptPrinter;

/**
 * Printing from the start: a network printer is set up in the printer settings (its messages, a
 * test page after one to a printer that does not answer), made the bill printer and the printer of a category in 终端管理; the order's kitchen
 * ticket and its bill reach it, and the print log lists them, reprints one and is cleared. With the
 * system settings for it, a returned portion prints its slip, and a cash payment prints the bill, opens the drawer on the printer and sends
 * the unsent lines to the kitchen.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrintingTest extends AppTest {
	static NetReceiptPrinter printer;

	@AfterClass
	public static void closePrinter() throws Exception {
		if (printer != null)
			printer.close();
	}

	public static void settings(MainActivity main, String entry) throws Exception {
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(6, null, leftbar), 6, 6);
		AppRun.settle();
		Rows.tap(main, entry);
		AppRun.settle();
	}

	static SearchableEditText find(android.view.View v) {
		if (v instanceof SearchableEditText)
			return (SearchableEditText) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				SearchableEditText f = find(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Picks the device for a row of 终端管理. */
	public static void assign(MainActivity main, String row, String device) throws Exception {
		Rows.tap(main, row);
		AppRun.settle();
		SearchableEditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		input.onShowSearchListDialog();
		AppRun.idle();
		Rows.tap(main, device);
		AppRun.click(main, "好");
		AppRun.click(main, "选定");
	}

	/** Chooses an option of a drop-down row of the settings list shown (what its spinner reports). */
	static void choose(MainActivity main, String key, String option) {
		SettingView list = findSettingView(main.getWindow().getDecorView());
		SettingViewAdapter adapter = (SettingViewAdapter) list.getAdapter();
		SettingViewAdapter.SettingItem item = adapter.getItemObject(key);
		int k = java.util.Arrays.asList(item.options.replaceAll("[\\[\\]]", "").split(",")).indexOf(option);
		assertTrue(item.options, k >= 0);
		adapter.onComboBoxSelected(item, k, option);
		item.description = option;

	}

	static SettingView findSettingView(android.view.View v) {
		if (v instanceof SettingView)
			return (SettingView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				SettingView f = findSettingView(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public static void digits(String value) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.editTextText2)).setText(value);
		d.findViewById(R.id.btnOk).performClick();
		AppRun.idle();
	}

	/** Waits for job n (from 1) at the printer and gives its text. */
	static String printed(int n) throws Exception {
		AppRun.idleUntil(() -> printer.jobs().size() >= n);
		return NetReceiptPrinter.text(printer.jobs().get(n - 1));
	}

	@Test
	public void printerSetUpTicketsBillAndLog() throws Exception {
		String phone = AppRun.newAccount("13900000043", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		// the printer SDK's service answers the app's bind as the system would
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PosprinterService.class);
		PosprinterService service = Robolectric.buildService(PosprinterService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, PosprinterService.class), service.onBind(intent));
		XPrinterBridge.xprinter_init(app);
		AppRun.idle();
		printer = new NetReceiptPrinter(0);
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		BaseActivity.UpdateDishes();

		// E9 a network printer: name and address are asked for, a test page is printed, it is saved
		settings(main, "打印机配置");
		main.findViewById(R.id.button1).performClick();
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof NewLanPrinterActivity);
		main.findViewById(R.id.btnSave).performClick();
		assertTrue(AppRun.dialogText().contains("未填写名称!"));
		AppRun.click(main, "重新编辑");
		((EditText) main.findViewById(R.id.printername)).setText("前台");
		((android.widget.Spinner) main.findViewById(R.id.modal)).setSelection(1); // 80mm
		main.findViewById(R.id.btnSave).performClick();
		assertTrue(AppRun.dialogText().contains("未设置设备地址!"));
		AppRun.click(main, "重新编辑");
		// a test page to a printer that does not answer leaves the connection free for the next
		((EditText) main.findViewById(R.id.address)).setText("127.0.0.1:9");
		main.findViewById(R.id.btnTest).performClick();
		AppRun.click(main, "好");
		((EditText) main.findViewById(R.id.address)).setText("127.0.0.1:" + printer.getPort());
		main.findViewById(R.id.btnTest).performClick();
		String page = printed(1);
		assertTrue(page, page.contains("测试页"));
		AppRun.click(main, "好");
		main.findViewById(R.id.btnSave).performClick();
		AppRun.settle();
		JSONArray printers = new JSONArray(Preference.getString("LanPrinterConfigure"));
		assertEquals("前台", printers.getJSONObject(0).optString("name"));
		String device = IPrinterDevice.getPrinterString(printers.getJSONObject(0));

		// E11 the printer takes the bills and the category 热菜
		settings(main, "终端管理");
		for (String row : new String[] { "账单", "热菜" })
			assign(main, row, device);
		assertEquals(device, Preference.getString("bill_printer"));
		// the bill row opens with the printer it has
		Rows.tap(main, "账单");
		AppRun.settle();
		assertEquals(device, find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
		AppRun.click(main, "取消");

		// E2 the order's kitchen ticket goes to the category's printer
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(0, null, leftbar), 0, 0);
		AppRun.settle();
		HallRun.tapRow(main, R.id.deskview, 1);
		digits("4");
		HallRun.tapRow(main, R.id.dishesview, 0);
		digits("2");
		main.findViewById(R.id.bbp_5).performClick();
		AppRun.click(main, "确认");
		String ticket = printed(2);
		assertTrue(ticket, ticket.contains("1号") && ticket.contains("热菜 第1联") && ticket.contains("宫保鸡丁"));

		// E1 the bill from checkout
		main.findViewById(R.id.btnpay1).performClick();
		AppRun.settle();
		main.findViewById(R.id.button1).performClick();
		String bill = printed(3);
		assertTrue(bill, bill.startsWith("\u001b@") && bill.contains("账单") && bill.contains("宫保鸡丁") && bill.contains("应付:56 元"));
		// paper cut, then the customer receipt's beep
		assertTrue(bill.endsWith("\u001dV0\u001bB\u0001\u0003"));

		// E8 the print log lists both, reprints the bill and is cleared
		settings(main, "打印日志");
		ListView log = main.findViewById(R.id.listView);
		assertEquals(2, log.getAdapter().getCount());
		Rows.tap(main, "✔️账单");
		AppRun.click(main, "重新打印");
		String again = printed(4);
		assertTrue(again, again.contains("账单") && again.contains("宫保鸡丁"));
		main.findViewById(R.id.button27).performClick();
		AppRun.click(main, "好");
		assertEquals(0, log.getAdapter().getCount());

		// E7, E13 on a cash payment: the bill, the drawer's pulse and the unsent lines' ticket
		settings(main, "系统设置");
		choose(main, "print_bysettle", "打印");
		choose(main, "print_on_payorder", "自动出单");
		choose(main, "cashboxtype", "连接到打印机的钱箱");
		choose(main, "cashopenbox", "自动打开");
		SettingViewAdapter local = (SettingViewAdapter) findSettingView(main.getWindow().getDecorView()).getAdapter();
		local.getItemObject("print_backretreat").switchValue = true;
		local.onSwitchChange(local.getItemObject("print_backretreat"), true);
		settings(main, "终端管理");
		assign(main, "钱箱", device);
		leftbar.performItemClick(leftbar.getAdapter().getView(0, null, leftbar), 0, 0);
		AppRun.settle();
		HallRun.tapRow(main, R.id.deskview, 2);
		digits("2");
		HallRun.tapRow(main, R.id.dishesview, 0);
		digits("2");
		// E3 one portion returned: its slip goes to the kitchen
		HallRun.tapRow(main, R.id.orderview, 0);
		Rows.tap(main, "退菜");
		digits("1");
		AppRun.click(main, "好");
		String slip = printed(5);
		assertTrue(slip, slip.contains("热菜 退单") && slip.contains("宫保鸡丁") && slip.contains("2号"));
		main.findViewById(R.id.btnpay1).performClick();
		AppRun.settle();
		AppRun.click(main, "现金");
		main.findViewById(R.id.btnPay).performClick();
		AppRun.idleUntil(() -> printer.jobs().size() >= 8);
		String paid = "";
		for (int i = 5; i < 8; i++)
			paid += NetReceiptPrinter.text(printer.jobs().get(i)) + "\f";
		assertTrue(paid, paid.contains("\u001bp") && paid.contains("账单") && paid.contains("热菜 第1联") && paid.contains("2号"));
	}
}
