/*
 * Shows a ranking list of SortableItem rows in toplist_item views; update swaps in a new list and
 * refreshes, and until then the adapter reports no rows.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.cateringsaas_tablet.ToplistActivity;
import cn.evvoto.database.CheckSumFactory;

import java.util.List;

public class TopListAdapter extends BaseAdapter {

	List<ToplistActivity.SortableItem> list;
	Activity activity;

	public TopListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The list is kept by reference, and the views are redrawn from it at once.
	 */
	public void update(List<ToplistActivity.SortableItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list != null)
			return list.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given; each row shows the name, turnover, quantity with unit,
	 * and cost. Profit is left blank when costtype is 0; otherwise it is price minus cost, e.g.
	 * price 120 and cost 80 show a profit of 40.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(activity, R.layout.toplist_item, null);
		TextView key = (TextView) convertView.findViewById(R.id.txtkey);
		TextView amount = (TextView) convertView.findViewById(R.id.txtamount);
		TextView count = (TextView) convertView.findViewById(R.id.txtcount);
		TextView txtcost = (TextView) convertView.findViewById(R.id.txtcost);
		TextView txtprofit = (TextView) convertView.findViewById(R.id.profit);
		ToplistActivity.SortableItem item = list.get(position);
		if (item != null) {
			key.setText(item.key);
			amount.setText("营业额:" + CheckSumFactory.doubleToString(item.price) + " 元");
			count.setText("" + CheckSumFactory.doubleToString(item.count) + " " + item.unit);
			txtcost.setText("成本:" + CheckSumFactory.doubleToString(item.cost) + "元");
			if (item.costtype == 0) {
				txtprofit.setText("");
			} else {
				txtprofit.setText("利润:" + CheckSumFactory.doubleToString((item.price - item.cost)));
			}
		}
		return convertView;
	}
}
