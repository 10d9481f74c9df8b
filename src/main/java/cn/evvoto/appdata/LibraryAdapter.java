/*
 * Shows each JSON object of a JSONArray as a list row with a stock badge, a name-initial badge,
 * name, category, unit price and barcode. setObjects only stores the array and does not call
 * notifyDataSetChanged, so callers must refresh the list after replacing it. A null array shows no
 * rows.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryAdapter extends BaseAdapter{

	Activity activity;
	JSONArray objects;
	
	int nBranchLimit = 0;
	
	public LibraryAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setObjects(JSONArray objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects != null ? objects.length() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// optJSONObject returns null for an out-of-range position or a non-object element, so
		// callers must handle null.
		if (objects != null){
			try{
				JSONObject obj = objects.optJSONObject(pos);
				return obj;
			}catch(Exception e){
				_Utils.PrintStackTrace(e);					
				return null;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {		
		View v = convertView;

		if (v == null){			
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.libitems, null);
		}
		
		// Rows are bound only for valid positions; any exception while binding is logged and the
		// view is returned as filled so far.
		if (objects != null && pos < objects.length()){
			try{				
				JSONObject obj = objects.optJSONObject(pos);

				if (obj != null){
					double count = Utils.getDoubleValue(obj.optString("count"));
					String name = obj.optString("name");
					String category = obj.optString("category");
					String unit_name = obj.optString("unit");
					double unit_price = Utils.getDoubleValue(obj.optString("price"));
					
					TextView tvBusiness = (TextView)v.findViewById(R.id.business);
					TextView tvNameFirst = (TextView)v.findViewById(R.id.namefirst);
					TextView tvName = (TextView)v.findViewById(R.id.name);
					TextView tvCategory = (TextView)v.findViewById(R.id.category);
					TextView tvPrice = (TextView)v.findViewById(R.id.price);
					
					TextView tvBarcode = (TextView)v.findViewById(R.id.barcode);

					// Positive stock shows green, zero or negative red; the text joins the double
					// and unit, so 3 with "kg" reads "3.0kg".
					if (count > 0){
						tvBusiness.setBackgroundResource(R.drawable.b_green_back_mask);
					}else{
						tvBusiness.setBackgroundResource(R.drawable.b_red_back_mask);
					}
					tvBusiness.setText(count + "" + unit_name);
										
					String nameFirst = CheckSumFactory.getNameFirst(name);
					// Only the first character of the result is shown, upper-cased, on a
					// background chosen from that character.
					if (nameFirst.length() > 0){
						tvNameFirst.setText(nameFirst.substring(0, 1).toUpperCase());
						tvNameFirst.setBackgroundColor(CheckSumFactory.getColorShort(nameFirst.charAt(0)));
					}

					tvName.setText(name);
					
					if(TextUtils.isEmpty(category)){
						// INVISIBLE keeps the category's space in the layout, whereas an empty
						// barcode uses GONE and collapses.
						tvCategory.setVisibility(View.INVISIBLE);
					}else{	
						tvCategory.setVisibility(View.VISIBLE);
						tvCategory.setText(category);
					}
					
					// An empty unit falls back to 份; 12.5 with "kg" prints "12.50 元/kg", with the
					// decimal mark of the default locale.
					if(TextUtils.isEmpty(unit_name)){
						tvPrice.setText(String.format(Locale.getDefault(), "%.2f 元/份", unit_price));
					}else{
						tvPrice.setText(String.format(Locale.getDefault(), "%.2f 元/%s", unit_price, unit_name));
					}

					String barcode = obj.optString("barcode");
					if (barcode == null || barcode.length() == 0){
						tvBarcode.setVisibility(View.GONE);
					}else{
						tvBarcode.setText(barcode);
						tvBarcode.setVisibility(View.VISIBLE);
					}
					
				}
			}catch(Exception e){
				_Utils.PrintStackTrace(e);	
			}
		}
				
		return v;
	}

	public void setBranchLimited(int id)
	{
		nBranchLimit = id;
	}
	
}
