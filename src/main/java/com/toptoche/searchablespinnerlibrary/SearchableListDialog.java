/*
 * Shows a list in a dialog, with a search field that filters it, and reports which items the user
 * picks. newInstance copies the items and builds one label per item; the setters store options
 * that onCreateDialog reads once, so they must be called before the dialog is created. The adapter
 * works on the shown, filtered rows, and mapId turns a shown position back into an index of
 * _items. _checked keeps those original indices, and applyChecks copies them back onto the grid
 * after creation, each filtering and each setCheckedItems.
 */
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import cn.evvoto.cateringsaas_tablet.databinding.SearchableListDialogBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Dialog that lists items in a GridView under a search field. A tap picks one item, or in
 * multi-select mode toggles it; positions handed out are always positions in the unfiltered list.
 */
public class SearchableListDialog extends DialogFragment implements
		SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	public interface SearchableItem<T> {
		void onSearchableItemClicked(T item, int position);

		void onSearchableItemSelectedChange(GridView list, T item, int position);
	}

	public interface OnSearchTextChanged {
		void onSearchTextChanged(String strText);
	}

	@SuppressWarnings("rawtypes")
	private List _items = new ArrayList();
	private final List<String> _labels = new ArrayList<String>();
	/**
	 * A TreeSet keeps indices unique and ascending, so getCheckedItems and getCheckedItemsText
	 * list them in list order.
	 */
	private final TreeSet<Integer> _checked = new TreeSet<Integer>();

	private SearchableItem _searchableItem;
	private OnSearchTextChanged _onSearchTextChanged;
	private FilteAdapter _adapter;
	private SearchableListDialogBinding _binding;

	private String _strTitle;
	private String _strPositiveButtonText;
	private DialogInterface.OnClickListener _onPositiveClick;
	private String _strNegativeButtonText;
	private DialogInterface.OnClickListener _onNegativeClick;
	private String _strDefault = "";
	private boolean _bMultipleSelect = false;
	private boolean _bIconified = true;
	private int _inputType = 0;
	private int _imeOption = 0;

	public SearchableListDialog() {
	}

	@SuppressWarnings("rawtypes")
	public static SearchableListDialog newInstance(List items) {
		SearchableListDialog dialog = new SearchableListDialog();
		// The items are copied, so later changes to the caller's list do not reach the dialog.
		dialog._items = new ArrayList(items);
		for (Object item : items) {
			// A null item gets the label "null".
			dialog._labels.add(String.valueOf(item));
		}
		return dialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		_binding = SearchableListDialogBinding.inflate(getActivity().getLayoutInflater());
		GridView list = _binding.listItems;
		SearchView search = _binding.search;

		if (_inputType != 0)
			search.setInputType(_inputType);
		if (_imeOption != 0)
			search.setImeOptions(_imeOption);
		search.setIconified(_bIconified);
		// The current text is shown without filtering, so the whole list stays visible.
		search.setQuery(_strDefault, false);
		search.setOnQueryTextListener(this);

		// The adapter works on a copy of the labels, because its filter clears and refills it.
		_adapter = new FilteAdapter(getActivity(), list, android.R.layout.simple_list_item_1,
				new ArrayList<String>(_labels));
		// In single mode no choice state is kept; a tap picks the item and closes the dialog.
		list.setChoiceMode(_bMultipleSelect ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_NONE);
		list.setAdapter(_adapter);
		list.setOnItemClickListener(this);
		// Shows checks that setCheckedItems stored before the view existed.
		applyChecks();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(_binding.getRoot());
		if (_strTitle != null)
			builder.setTitle(_strTitle);
		if (_strPositiveButtonText != null)
			builder.setPositiveButton(_strPositiveButtonText, _onPositiveClick);
		if (_strNegativeButtonText != null)
			builder.setNegativeButton(_strNegativeButtonText, _onNegativeClick);
		return builder.create();
	}

	/**
	 * Shown positions change with each filtering, so the check marks are set again from the
	 * original positions kept in _checked.
	 */
	private void applyChecks() {
		// Before onCreateDialog there is no grid yet, so only _checked is updated and the grid
		// gets the checks when it is created.
		if (!_bMultipleSelect || _binding == null)
			return;
		GridView list = _binding.listItems;
		for (int i = 0; i < _adapter.getCount(); i++) {
			list.setItemChecked(i, _checked.contains(_adapter.mapId(i)));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, if the filter shows original items 1 and 2, a tap on shown position 1 gives
		// original 2, which is what _items, _checked and the listener use.
		int original = _adapter.mapId(position);
		Object item = _items.get(original);
		if (_bMultipleSelect) {
			GridView list = _binding.listItems;
			// In multiple choice mode the grid toggles the row before calling this listener, so
			// the state read here is the new one.
			if (list.isItemChecked(position))
				_checked.add(original);
			else
				_checked.remove(original);
			// Redraws the cells so the changed check shows.
			_adapter.notifyDataSetChanged();
			if (_searchableItem != null)
				_searchableItem.onSearchableItemSelectedChange(list, item, original);
		} else {
			if (_searchableItem != null)
				_searchableItem.onSearchableItemClicked(item, original);
			dismiss();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filtering finishes later, on another thread, and shown positions change, so the checks
		// are set again only when it completes.
		_adapter.getFilter().filter(newText, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				applyChecks();
			}
		});
		if (_onSearchTextChanged != null)
			_onSearchTextChanged.onSearchTextChanged(newText);
		// True tells the SearchView that the change was handled here.
		return true;
	}

	public String getSearchText() {
		// Before the view exists, the default text is the text the field will start with.
		if (_binding == null)
			return _strDefault;
		return _binding.search.getQuery().toString();
	}

	public Integer[] getCheckedItems() {
		return _checked.toArray(new Integer[0]);
	}

	public String getCheckedItemsText() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : _checked) {
			if (sb.length() != 0)
				sb.append(";");
			// _checked holds original indices, so the label comes from the unfiltered list even
			// while a filter is active.
			sb.append(_labels.get(i));
		}
		return sb.toString();
	}

	/**
	 * "A;C" checks the items labelled A and C.
	 */
	public void setCheckedItems(String text) {
		// Null or empty text clears every check.
		_checked.clear();
		if (TextUtils.isEmpty(text))
			return;
		List<String> names = Arrays.asList(text.split(";"));
		// Every label that matches is checked: with labels [A, B, C, A], "A;C" checks indices 0, 2
		// and 3.
		for (int i = 0; i < _labels.size(); i++) {
			if (names.contains(_labels.get(i)))
				_checked.add(i);
		}
		applyChecks();
	}

	public void setDefault(String text) {
		// Null is stored as "", so setQuery in onCreateDialog always gets a string.
		_strDefault = text == null ? "" : text;
	}

	public void setMultipleSelect(boolean bMultipleSelect) {
		_bMultipleSelect = bMultipleSelect;
	}

	public void setInputType(int inputType) {
		_inputType = inputType;
	}

	public void setIMEOption(int opt) {
		_imeOption = opt;
	}

	public void setIconified(boolean bIconified) {
		_bIconified = bIconified;
	}

	public void setTitle(String strTitle) {
		_strTitle = strTitle;
	}

	public void setPositiveButton(String strPositiveButtonText, DialogInterface.OnClickListener onClickListener) {
		_strPositiveButtonText = strPositiveButtonText;
		_onPositiveClick = onClickListener;
	}

	public void setNegativeButton(String strNegativeButtonText, DialogInterface.OnClickListener onClickListener) {
		_strNegativeButtonText = strNegativeButtonText;
		_onNegativeClick = onClickListener;
	}

	public void setOnSearchableItemClickListener(SearchableItem searchableItem) {
		_searchableItem = searchableItem;
	}

	public void setOnSearchTextChangedListener(OnSearchTextChanged onSearchTextChanged) {
		_onSearchTextChanged = onSearchTextChanged;
	}
}
