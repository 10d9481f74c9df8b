package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.XPrinterBridge;

import net.posprinter.service.PosprinterService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.NetReceiptPrinter;

/** Taps on list and grid rows (desks, dishes, order lines, menu dialogs) as a user does, and the kitchen printer. */
public class HallRun {
	/** Taps row i of the list or grid with the id. */
	public static void tapRow(Activity activity, int id, int i) {
		AdapterView<?> list = activity.findViewById(id);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppRun.idle();
	}

	/** Adds 宫保鸡丁 (热菜, 28 a 份) and 米饭 (主食, 2 a 碗) to the dishes and to the order screen's grid. */
	public static void twoDishes() {
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "米饭", "主食", "", 2, "碗", "");
		BaseActivity.UpdateDishes();
		AppRun.idle();
	}

	/** Taps the desk tile with a line that reads title; gives its texts. */
	public static String tapDesk(Activity activity, String title) {
		AdapterView<?> grid = activity.findViewById(R.id.deskview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String texts = AppRun.texts(grid.getAdapter().getView(i, null, grid));
			if (("\n" + texts).contains("\n" + title + "\n")) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				AppRun.idle();
				return texts;
			}
		}
		fail("no desk " + title + " in\n" + desks(activity));
		return null;
	}

	/** The text of the view id in the window. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the desk tiles, one tile a line. */
	public static String desks(Activity activity) {
		AdapterView<?> grid = activity.findViewById(R.id.deskview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(AppRun.texts(grid.getAdapter().getView(i, null, grid)).replace('\n', ' ')).append('\n');
		return sb.toString();
	}

	/** Ticks the check box of order line i. */
	public static void tick(Activity activity, int i) {
		AdapterView<?> list = activity.findViewById(R.id.orderview);
		find(list.getAdapter().getView(i, null, list), android.widget.CheckBox.class).setChecked(true);
	}

	/** Taps the row that reads text in a list or grid of an open dialog (menus of FMDialog). */
	public static void tapItem(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && tapItem(d.getWindow().getDecorView(), text)) {
				AppRun.idle();
				return;
			}
		}
		fail("no row " + text);
	}

	static boolean tapItem(View v, String text) {
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tapItem(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	/** The window of the dialog opened last that still shows. */
	static View top() {
		View top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing())
				top = d.getWindow().getDecorView();
		}
		return top;
	}

	/** Clicks the view that reads text in the dialog on top. */
	public static void press(String text) {
		View v = AppRun.find(top(), text);
		if (v == null)
			fail("no view with text " + text);
		v.performClick();
		AppRun.idle();
	}

	/** Enters a number on the digit pad of the dialog on top and confirms with ok. */
	public static void digits(String value, String ok) {
		press("清除");
		for (char c : value.toCharArray())
			press(String.valueOf(c));
		press(ok);
	}

	/** Types into the text field of the dialog on top. */
	public static void type(String text) {
		EditText edit = find(top(), EditText.class);
		edit.setText(text);
	}

	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Waits until a job arrives at the printer and gives its text. */
	public static String printed(NetReceiptPrinter printer, int jobs) throws Exception {
		AppRun.idleUntil(() -> printer.jobs().size() >= jobs);
		return NetReceiptPrinter.text(printer.jobs().get(jobs - 1));
	}

	/**
	 * The receipt printer on loopback, configured as the LAN printer "厨房" that the categories
	 * print to. The printer SDK's service answers the app's bind as the system would.
	 */
	public static NetReceiptPrinter kitchenPrinter(String... categories) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PosprinterService.class);
		PosprinterService service = Robolectric.buildService(PosprinterService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, PosprinterService.class), service.onBind(intent));
		XPrinterBridge.xprinter_init(app);
		AppRun.idle();
		NetReceiptPrinter printer = new NetReceiptPrinter(0);
		JSONObject conf = new JSONObject().put("name", "厨房").put("type", 0).put("address", "127.0.0.1:" + printer.getPort())
				.put("brand", "XP").put("modal", "80mm");
		Preference.setSetting("LanPrinterConfigure", new JSONArray().put(conf).toString());
		for (String category : categories)
			Preference.setSetting("category_" + category, IPrinterDevice.getPrinterString(conf));
		return printer;
	}
}
