/*
 * Feeds a GridView with Item tiles sized so the rows together fill the grid's height. setData must
 * run before the grid asks for views, since getView reads the stored GridView for column count,
 * height and spacing; setItem then swaps single tiles.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

public class GridAdapter extends BaseAdapter {

	/**
	 * color is an index into the adapter's 48-entry colors table, so it must lie in 0..47; icon
	 * wins over resid when both are set.
	 */
	public static class Item {
		public String label;
		public int resid;
		public Bitmap icon;
		public int color;
		
		public Item(String label, int resid, int color) {
			super();
			this.label = label;
			this.resid = resid;
			this.color = color;
		}

	}
	
	Activity activity;
	Item[] _array = new Item[0];
	GridView gridView;

	int colors[] = {
		16759040, 16747520, 16212748, 13258768, 14301953, 15690064, 13710392, 16728899,
		15157334, 15208739, 15335518, 12779602, 14876812, 12517495, 12728755, 10092681,
		30935, 25521, 9342168, 7039446, 8873144, 7622057, 11617986, 8918936,
		39356, 2981274, 47043, 230279, 45716, 99700, 52330, 1083710,
		8025460, 6117976, 6846090, 5332075, 5667955, 4745312, 4817413, 1080336,
		7763574, 4999752, 6912382, 4871257, 6585444, 5398100, 8680773, 8287071,
	};		
	
	public GridAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setData(GridView g, Item[] items) {
		gridView = g;
		_array = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return _array.length;
	}

	/**
	 * Writes into the array passed to setData, which is held by reference, so the caller's array
	 * changes too.
	 */
	public void setItem(int idx, Item item){
		_array[idx] = item;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int idx) {
		return _array[idx];
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	@Override
	public View getView(final int idx, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.griditem, null);
		}
		
		// Rounds up: 10 items in 4 columns give 2 full rows plus a remainder, so rows = 3.
		int rows = _array.length / gridView.getNumColumns();
		if (_array.length % gridView.getNumColumns() != 0)
			++rows;
		
		// Width -1 is MATCH_PARENT; height splits the grid height evenly by rows, minus the
		// vertical spacing.
		v.setLayoutParams(new AbsListView.LayoutParams(
				-1, gridView.getHeight() / rows - gridView.getVerticalSpacing() 
		));
		
		Item item = _array[idx];
		
		v.findViewById(R.id.frmgnd);
		v.setBackgroundColor(0xFF000000 | colors[item.color]);
		
		TextView tv = (TextView)v.findViewById(R.id.label);
		tv.setText(item.label);
		
		ImageView iv = (ImageView)v.findViewById(R.id.item_icon);
		// Reset first, since a recycled view may still be GONE from an earlier icon-less item.
		iv.setVisibility(View.VISIBLE);
		if (item.icon != null){
			iv.setImageBitmap(item.icon);
		}else if (item.resid != 0){
			iv.setImageResource(item.resid);
		}else{
			iv.setVisibility(View.GONE);
		}
		
		return v;
	}
	
}
