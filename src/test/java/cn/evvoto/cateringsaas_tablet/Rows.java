package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Taps rows of the lists and grids a user sees (screen or open dialogs), found by a text they show. */
public class Rows {
	/** Taps the first row, in any shown list or grid, that shows a line equal to text. */
	public static void tap(Activity activity, String text) {
		// open dialogs first, the newest on top
		List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
		Collections.reverse(dialogs);
		boolean done = false;
		for (Dialog d : dialogs) {
			if (!done && d.isShowing())
				done = tap(d.getWindow().getDecorView(), text);
		}
		if (!done && !tap(activity.getWindow().getDecorView(), text))
			fail("no row with text " + text);
		AppRun.idle();
	}

	static boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (("\n" + AppRun.texts(row)).contains("\n" + text + "\n")) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					return true;
				}
			}
			return false;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	/** Types text into the first shown edit field of the dialog shown last. */
	public static void typeInDialog(String text) {
		EditText e = firstEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		if (e == null)
			fail("no edit field in the dialog");
		e.setText(text);
	}

	static EditText firstEdit(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		}
		return null;
	}
}
