package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.server.Synchronizer;
import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.uicomponent.ProgressView;

import com.welderen.checker.CMd5Checker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudApiServer;

/**
 * Runs the app as Android does, under Robolectric: the Application from the manifest is already
 * up, the launcher activity is started from the package's launch intent, and the cloud stand-in
 * answers on loopback.
 */
public class AppRun {
	public static CloudApiServer cloud;

	/** Starts the cloud stand-in and points the app at it. */
	public static void startCloud() throws Exception {
		cloud = new CloudApiServer();
		cloud.start();
		System.setProperty(Synchronizer.API_ADDRESS_KEY, cloud.address());
	}

	public static void stopAll() {
		if (cloud != null)
			cloud.stop();
		cloud = null;
		KitchenWebServer.stopServer();
	}

	/**
	 * The launcher activity named by the manifest, started with the launch intent. The package is
	 * signed as an installed one is (Robolectric's has no certificate; the push client signs in with it).
	 */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] { new Signature("0102030405") };
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	/** Starts the activity an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller.get();
	}

	/** The next activity the given one started, started in turn. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		if (intent == null)
			fail("no activity started");
		return start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (threads of the app post to it meanwhile). */
	public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until no wait dialog (ProgressView) shows: the screen has loaded what it fetches. */
	public static void settle() throws InterruptedException {
		idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && hasProgress(d.getWindow().getDecorView()))
					return false;
			}
			return true;
		});
	}

	/** The title of the wait view (ProgressView) that shows, or "". */
	public static String progressTitle() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				ProgressView p = progress(d.getWindow().getDecorView());
				if (p != null)
					return String.valueOf(p.getTitleText());
			}
		}
		return "";
	}

	static ProgressView progress(View v) {
		if (v instanceof ProgressView)
			return (ProgressView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ProgressView p = progress(((ViewGroup) v).getChildAt(i));
			if (p != null)
				return p;
		}
		return null;
	}

	static boolean hasProgress(View v) {
		if (v instanceof ProgressView)
			return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasProgress(((ViewGroup) v).getChildAt(i)))
					return true;
			}
		}
		return false;
	}

	/** Registers an owner account (password secret1) with the cloud through the app's Synchronizer. */
	public static String newAccount(String phone, boolean paid) throws Exception {
		Synchronizer.sendRegSms(phone);
		Synchronizer.registry_standard(phone, CMd5Checker.getStringMD5("secret1"), cloud.smsCode(phone), "", 0);
		if (paid)
			cloud.setPaid(phone, 30);
		return phone;
	}

	/** Types the account into the login screen and presses 登录 (again once the update check is done). */
	public static void login(Activity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.passwd)).setText(password);
		TextView tips = login.findViewById(R.id.logintips);
		login.findViewById(R.id.button1).performClick();
		if (tips.getText().toString().contains("正在检查更新")) {
			idleUntil(() -> tips.getText().length() == 0);
			login.findViewById(R.id.button1).performClick();
		}
	}

	/** Logs a paid account in from the start and gives the main window that opens. */
	public static MainActivity openMain(String phone) throws Exception {
		Activity login = launch();
		login(login, phone, "secret1");
		idleUntil(login::isFinishing);
		MainActivity main = (MainActivity) next(login);
		idleUntil(() -> main.currentScreen() != null);
		return main;
	}

	/** The texts of the dialog shown last, if it still shows. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	/** The texts of every shown view of the activity and its open dialogs. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing())
				texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0)
				sb.append(t.getText()).append('\n');
			else if (t.getHint() != null && t.getHint().length() > 0)
				sb.append('[').append(t.getHint()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Clicks the shown view (in the activity or an open dialog) that carries text. */
	public static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (v == null && d.isShowing())
				v = find(d.getWindow().getDecorView(), text);
		}
		if (v == null)
			fail("no view with text " + text);
		v.performClick();
		idle();
	}

	/** Taps the row of a list (a settings list, the left bar...) whose texts contain text. */
	public static void clickRow(android.widget.ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		fail("no row with text " + text);
	}

	/** The first view of class c under v (v included). */
	public static <T extends View> T first(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = first(((ViewGroup) v).getChildAt(i), c);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Taps the row with text in the list of the dialog shown last (an item list dialog). */
	public static void clickDialogRow(String text) {
		clickRow(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class), text);
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/**
	 * Draws the activity's window into a PNG file. Needs @GraphicsMode(NATIVE) on the test class:
	 * the legacy canvas draws each rectangle (a view's background) at the view's own coordinates,
	 * without the parents' offsets and clips, so later views paint over the whole picture.
	 */
	public static void screenshot(Activity activity, File file) throws Exception {
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE)
			fail("screenshot needs @GraphicsMode(GraphicsMode.Mode.NATIVE) on the test class");
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
