/*
 * Shows a navigation list from an array of icon-and-title items and highlights the row at
 * currentItem. setItems replaces the array without a refresh, while setCurrentItem refreshes so
 * the highlight moves. With no array the list is empty.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

// Navigate适配器
public class NavigateAdapter extends BaseAdapter {
	public static class NavigateItem {
		int iconres;
		public String title;

		public NavigateItem(int icon, String title) {
			iconres = icon;
			this.title = title;
		}
	}

	Activity mActivity;
	NavigateItem[] items = null;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	int currentItem = -1;

	public void setItems(NavigateItem[] items) {
		this.items = items;
	}

	public NavigateAdapter(Activity act) {
		mActivity = act;
	}

	public void setCurrentItem(int cur) {
		currentItem = cur;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused, so the background is set in both branches below; this clears a
		// highlight left over from another position.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.navigate_item, null);
		}
		NavigateItem item = items[position];
		LinearLayout icon = (LinearLayout) convertView
				.findViewById(R.id.icon);
		TextView label = (TextView) convertView.findViewById(R.id.label);
		if (currentItem == position) {
			convertView.setBackgroundColor(0xff1d2935);
		} else {
			// Color 0 is fully transparent, so unselected rows show what lies behind them.
			convertView.setBackgroundColor(0);
		}
		// A null entry keeps whatever icon and text the reused view last held.
		if (item != null) {
			icon.setBackgroundResource(item.iconres);
			label.setText(item.title);
		}
		return convertView;
	}
}
