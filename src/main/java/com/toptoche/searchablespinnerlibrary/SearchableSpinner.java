/*
 * Replaces the spinner's drop-down with a searchable dialog. Every touch is consumed, and a finger
 * lift goes through performClick to onShowSearchListDialog. That method copies the adapter's items
 * into a new dialog, preselects the current state and shows the dialog on the FragmentActivity
 * found by unwrapping the context. A row click comes back through onSearchableItemClicked, and the
 * optional positive button either stores the checked positions or selects by the search text.
 * listCheckeds carries the multi-select choice between openings until setAdapter clears it.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a SearchableListDialog on tap instead of its drop-down. The chosen item
 * becomes the selection; in multi-select mode the checked positions are kept for getCheckedItems.
 */
public class SearchableSpinner extends Spinner implements
		View.OnTouchListener, SearchableListDialog.SearchableItem {

	private Context _context;
	private boolean bMultipleSelect = false;
	private String strTitle;
	private String strPositiveButtonText;
	private Integer[] listCheckeds = null;

	public SearchableSpinner(Context context) {
		super(context);
		init(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		_context = context;
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returning true for every action keeps Spinner's own touch handling from running, and
		// only ACTION_UP opens the dialog, so one press and release opens it once.
		return true;
	}

	@Override
	public boolean performClick() {
		// super is not called, so Spinner's popup never opens.
		onShowSearchListDialog();
		return true;
	}

	@SuppressWarnings("unchecked")
	public void onShowSearchListDialog() {
		SpinnerAdapter adapter = getAdapter();
		// Without an adapter there are no items, so no dialog is shown.
		if (adapter == null)
			return;
		List items = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		final SearchableListDialog dialog = SearchableListDialog.newInstance(items);
		dialog.setOnSearchableItemClickListener(this);
		if (strTitle != null)
			dialog.setTitle(strTitle);
		dialog.setMultipleSelect(bMultipleSelect);
		if (bMultipleSelect) {
			// The last confirmed choice is checked again when the dialog reopens.
			StringBuilder sb = new StringBuilder();
			// Stored positions index into items, and their texts are joined with ";": with
			// positions {0, 2} of items A, B, C the dialog gets "A;C".
			for (int i = 0; listCheckeds != null && i < listCheckeds.length; i++) {
				if (sb.length() != 0)
					sb.append(";");
				sb.append(String.valueOf(items.get(listCheckeds[i])));
			}
			dialog.setCheckedItems(sb.toString());
		} else if (getSelectedItem() != null) {
			dialog.setDefault(getSelectedItem().toString());
		}
		if (strPositiveButtonText != null) {
			dialog.setPositiveButton(strPositiveButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// The dialog's state is read when the button is pressed; setSelect changes the
					// selection only on an exact label match.
					if (bMultipleSelect)
						listCheckeds = dialog.getCheckedItems();
					else
						setSelect(dialog.getSearchText());
				}
			});
		}
		// If the context chain holds no FragmentActivity, the dialog is quietly not shown.
		FragmentActivity activity = scanForActivity(_context);
		if (activity != null)
			dialog.show(activity.getSupportFragmentManager(), "TAG");
	}

	/**
	 * Checked positions belong to the old items, so a new adapter clears them.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		listCheckeds = null;
	}

	@Override
	public void onSearchableItemClicked(Object item, int position) {
		setSelection(position);
	}

	@Override
	public void onSearchableItemSelectedChange(GridView list, Object item, int position) {
	}

	/**
	 * Selects the item whose text is label; nothing changes when no item has it.
	 */
	public void setSelect(String label) {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null || label == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf makes a null item compare as "null"; with duplicate labels the first
			// index wins.
			if (label.equals(String.valueOf(adapter.getItem(i)))) {
				setSelection(i);
				return;
			}
		}
	}

	public Integer[] getCheckedItems() {
		// Null until a multi-select choice is confirmed, and again after a new adapter.
		return listCheckeds;
	}

	public void setMultipleSelect(boolean bMultipleSelect) {
		this.bMultipleSelect = bMultipleSelect;
	}

	public void setTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setPositiveButton(String strPositiveButtonText) {
		this.strPositiveButtonText = strPositiveButtonText;
	}

	/**
	 * Walks ContextWrapper layers through getBaseContext until it finds a FragmentActivity, and
	 * gives null when the chain ends without one.
	 */
	private FragmentActivity scanForActivity(Context cont) {
		if (cont == null)
			return null;
		else if (cont instanceof FragmentActivity)
			return (FragmentActivity) cont;
		else if (cont instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) cont).getBaseContext());
		return null;
	}
}
