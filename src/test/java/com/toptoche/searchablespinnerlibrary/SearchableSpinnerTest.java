package com.toptoche.searchablespinnerlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spinner's search dialog filters its items and reports positions in the whole list. */
@RunWith(RobolectricTestRunner.class)
public class SearchableSpinnerTest {

	FragmentActivity activity;
	SearchableSpinner spinner;

	AlertDialog open() {
		spinner.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
		return (AlertDialog) f.getDialog();
	}

	/** Types into the search field and waits for the filter, which runs on its own thread. */
	static GridView search(AlertDialog dialog, String text, int expected) throws InterruptedException {
		((SearchView) dialog.findViewById(R.id.search)).setQuery(text, false);
		GridView grid = dialog.findViewById(R.id.listItems);
		for (int i = 0; i < 500 && grid.getAdapter().getCount() != expected; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, grid.getAdapter().getCount());
		return grid;
	}

	@Test
	public void filtersAndReturnsCheckedItems() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		spinner = new SearchableSpinner(activity, null);
		activity.setContentView(spinner);
		spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
				new String[] { "A1桌", "A2桌", "B1桌", "B2桌" }));
		spinner.setTitle("选择要生成的桌台");
		spinner.setPositiveButton("好");

		// One pick: the second of the filtered items is the fourth of the list.
		AlertDialog dialog = open();
		GridView grid = search(dialog, "2", 2);
		grid.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, spinner.getSelectedItemPosition());
		assertFalse(dialog.isShowing());

		// Several: B2 checked while filtered stays checked on the whole list, A1 is added.
		spinner.setMultipleSelect(true);
		dialog = open();
		grid = search(dialog, "B", 2);
		grid.performItemClick(null, 1, 1);
		grid = search(dialog, "", 4);
		assertTrue(grid.isItemChecked(3));
		grid.performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Integer[] { 0, 3 }, spinner.getCheckedItems());

		// Reopened, the dialog shows the same two checked.
		grid = open().findViewById(R.id.listItems);
		assertTrue(grid.isItemChecked(0) && grid.isItemChecked(3) && !grid.isItemChecked(1));
	}
}
