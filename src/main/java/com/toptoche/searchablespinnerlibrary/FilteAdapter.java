/*
 * Array adapter for a GridView whose filter keeps the items matching a search string and remembers
 * where each match came from. Itemfilter builds a match list and an index list in
 * performFiltering. publishResults swaps them into _objects and _indexmap and reloads the adapter
 * through update(). mapId turns a filtered position back into the unfiltered index. getView shades
 * checked cells while the grid is in multiple-choice mode.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.evvoto.database.CheckSumFactory;

import java.util.ArrayList;
import java.util.List;

public class FilteAdapter extends ArrayAdapter<Object> {

	List _objects = null;
	List<Integer> _indexmap = null;
	/**
	 * Copy of the source list, taken once on the first filter run, so that later clear()/addAll()
	 * reloads do not change the list every search scans.
	 */
	ArrayList<String> mOriginalValues = null;
	GridView mList = null;

	Itemfilter _fileter = new Itemfilter();

	public FilteAdapter(@NonNull Context context, GridView listView,
			@LayoutRes int resource, @NonNull List objects) {
		super(context, resource, objects);

		mList = listView;
		this._objects = objects;

	}

	@NonNull
	@Override
	public Filter getFilter() {
		return _fileter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Highlight checked items when multiple selection is enabled
		if (mList.getChoiceMode() == GridView.CHOICE_MODE_MULTIPLE) {
			if (mList.isItemChecked(position)) {
				// Checked cells get a half-transparent blue. Unchecked ones are reset to
				// transparent because convertView may be a recycled cell that was shaded before.
				v.setBackgroundColor(0x7f83bdf2);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		} 
		
		return v;
	}

	void update() {
		this.clear();
		this.addAll(_objects);
		this.notifyDataSetChanged();

	}

	static class FilterResultData {
		public ArrayList<String> itemResult = new ArrayList<String>();
		public ArrayList<Integer> itemids = new ArrayList<Integer>();
	}

	/**
	 * Example: with source [Apple, Banana, Cherry], a search for "an" gives itemids [1], so
	 * mapId(0) is 1. A null or empty map returns ind unchanged; a blank search or a search with no
	 * match leaves the map empty.
	 */
	public int mapId(int ind) {
		if (_indexmap == null || _indexmap.size() <= 0) {

			return ind;
		}

		return _indexmap.get(ind);
	}

	public class Itemfilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<String>(_objects);
			}

			FilterResults results = new FilterResults();
			FilterResultData resultListTempData = new FilterResultData();
			if (prefix == null || prefix.length() == 0) {
				resultListTempData.itemResult = mOriginalValues;

				resultListTempData.itemids.clear();
				results.values = resultListTempData;
				results.count = mOriginalValues.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				for (int i = 0; i < mOriginalValues.size(); i++) {
					final String value = mOriginalValues.get(i).toString();
					// A value matches on a case-insensitive substring, or when
					// CheckSumFactory.filterName accepts it; its source index is stored alongside
					// for mapId.
					if (value.toLowerCase().contains(prefixString)
							|| CheckSumFactory.filterName(value, prefixString)) {
						resultListTempData.itemResult.add(value);
						resultListTempData.itemids.add(i);
					}
				}

				results.values = resultListTempData;
				results.count = resultListTempData.itemResult.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			FilterResultData values;
			try {
				values = (FilterResultData) results.values;
				_objects = values.itemResult;
				_indexmap = values.itemids;
			} catch (Exception e) {

			}
			update();
			notifyDataSetChanged();
		}

	}

}
