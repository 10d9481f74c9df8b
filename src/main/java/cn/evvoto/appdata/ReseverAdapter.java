/*
 * Lists stored reservation and queue entries, fetched from LocalCacher with argument -1, as rows
 * of the libitems layout. The list is read once when the adapter is built and again on each
 * reload, which also tells the attached view to redraw. getView maps each JSON entry onto six text
 * views and picks the marker, title and detail text by the entry's type.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReseverAdapter extends BaseAdapter {
	Activity mActivity = null;
	JSONArray list;
	public ReseverAdapter(Activity act) {
		mActivity = act;
		list = LocalCacher.listResever(-1);
	}

	@Override
	public int getCount() {
		// A null list from the cache shows as an empty list rather than failing.
		return list !=null ? list.length(): 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.libitems, null);
		TextView business = (TextView) convertView.findViewById(R.id.business);
		TextView namefirst = (TextView) convertView.findViewById(R.id.namefirst);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView category = (TextView) convertView.findViewById(R.id.category);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView deskname = (TextView)convertView.findViewById(R.id.barcode);
		JSONObject item = list.optJSONObject(position);
		int type = item.optInt("type");
		String time = item.optString("customtime");
		String phone = item.optString("phone");
		String callname = item.optString("callname");
		// The comma goes only before a non-empty part, so joining yields a separated tail, e.g.
		// phone "123" with an empty callname gives ",123".
		if(!TextUtils.isEmpty(callname))callname = ","+callname;
		if(!TextUtils.isEmpty(phone)) phone = ","+phone;
		if(type==0){
			namefirst.setText("\uD83D\uDEA9");
			// customtime holds seconds; multiplying by 1000 gives the milliseconds that
			// getDateTime takes.
			name.setText(CheckSumFactory.getDateTime(Utils.getLongValue(time)*1000L));
			// The joined string is empty only when both parts are, and only then is the fallback
			// text shown.
			if(TextUtils.isEmpty(phone+callname))
				business.setText("没有预留信息");
			else
				business.setText(phone+callname);
		}else {
			namefirst.setText("\uD83D\uDD52");
			name.setText(item.optInt("queueid")+"号");
			// Non-zero types show the queue number as the title and put the time in front of the
			// contact details instead.
			business.setText(CheckSumFactory.getDateTime(Utils.getLongValue(time)*1000L)+phone+callname);
		}
		if(LocalCacher.getStoreType()==0)
			category.setText(item.optInt("customer")+"人");
		else
			category.setText("");
		// optInt gives 0 for a missing deskno, so only an explicit negative number selects the
		// unrestricted label.
		int deskno = item.optInt("deskno");
		if(deskno<0)
			deskname.setText("不限");
		else
			deskname.setText(LocalCacher.getDeskName(deskno));	
		price.setText(item.optString("description"));
		return convertView;
	}

	public void reload(){
		list = LocalCacher.listResever(-1);
		notifyDataSetChanged();
	}	
}
