/*
 * Lists turnover detail records from a JSON array string, with flag choosing how each record fills
 * the seven labels of a menusdetails row. The layouts cover dish lines grouped by category or
 * business, settled bills, coupons, or a generic name and value layout. Tapping a row opens the
 * related orders through OrderMgr, by checkcode for bills and by orderid for dish and coupon
 * records.
 */
package cn.evvoto.appdata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.OrderMgr;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TurnoversDetailsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Starts empty, so the adapter has a list to count even when parsing fails below.
	 */
	JSONArray objects = new JSONArray();
	FragmentActivity _activity = null;
	/**
	 * Selects the row layout in getView and which id onItemClick uses; values outside 0 to 5 leave
	 * rows unbound.
	 */
	int flag = 0;

	public TurnoversDetailsAdapter(FragmentActivity activity, String content, int flag) {
		_activity = activity;
		this.flag = flag;
		// Content that is not a JSON array leaves an empty list; the error is only logged.
		try {
			objects = new JSONArray(content);
		} catch (Exception e) {
			objects = new JSONArray();
			_Utils.PrintStackTrace(e);
		}
	}

	@Override
	public int getCount() {
		return objects.length();
	}

	@Override
	public Object getItem(int position) {
		return objects.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(_activity, R.layout.menusdetails, null);
		TextView lblname = (TextView) view.findViewById(R.id.lblname);
		TextView lblnum = (TextView) view.findViewById(R.id.lblnum);
		TextView lblcategory = (TextView) view.findViewById(R.id.lblcategory);
		TextView lblturnovers = (TextView) view.findViewById(R.id.lbltuenovers);
		TextView lbldesc1 = (TextView) view.findViewById(R.id.lbldesc1);
		TextView lbldesc2 = (TextView) view.findViewById(R.id.lbldesc2);
		TextView lbldesc3 = (TextView) view.findViewById(R.id.lbldesc3);
		JSONObject object = objects.optJSONObject(position);

		switch (flag) {
		case 0:
			lblname.setText(object.optString("dishesname"));
			// The net quantity is count minus retreat, followed by the unit; e.g. count "3" and
			// retreat "1" show the value 2 and then the unit.
			lblnum.setText(CheckSumFactory
					.doubleToString(Utils.getDoubleValue(object.optString("count"))
							- Utils.getDoubleValue(object.optString("retreat")))
					+ object.optString("unit"));
			lblcategory.setText(object.optString("category"));
			lblturnovers.setText(
					CheckSumFactory.doubleToString(Utils.getDoubleValue(object.optString("price"))) + "元");

			lbldesc1.setText(LocalCacher.getDeskName(object.optInt("deskno")));
			lbldesc2.setText(object.optString("mdate"));
			lbldesc3.setText("经办人:" + object.optString("worker"));
			break;
		case 1:
			lblname.setText(object.optString("dishesname"));
			lblnum.setText(CheckSumFactory
					.doubleToString(Utils.getDoubleValue(object.optString("count"))
							- Utils.getDoubleValue(object.optString("retreat")))
					+ object.optString("unit"));
			// Same as case 0, except the third label shows the business instead of the category.
			lblcategory.setText(object.optString("business"));
			lblturnovers.setText(
					CheckSumFactory.doubleToString(Utils.getDoubleValue(object.optString("price"))) + "元");

			lbldesc1.setText(LocalCacher.getDeskName(object.optInt("deskno")));
			lbldesc2.setText(object.optString("mdate"));
			lbldesc3.setText("经办人:" + object.optString("worker"));
			break;
		case 2:
			lblname.setText(LocalCacher.getDeskName(object.optInt("deskno")));
			String descr = object.optString("descr", "");
			// The guest count and description are shown only for store type 0; other store types
			// blank this label.
			if (LocalCacher.getStoreType() == 0) {
				lblnum.setText("人数:" + object.optString("consumer") + "," + descr);
			} else {
				lblnum.setText("");
			}
			lblcategory.setText("金额:" + CheckSumFactory
					.doubleToString(Utils.getDoubleValue(object.optString("price"))) + "元");
			// price is the bill amount, and balance is the amount actually received.
			lblturnovers.setText("实收:" + CheckSumFactory
					.doubleToString(Utils.getDoubleValue(object.optString("balance"))) + "元");
			lbldesc1.setText(object.optString("customtime"));
			if (object.has("saletype")) {
				// 使用折扣券和代金券
				int saletype = object.optInt("saletype");
				double deduction = Utils.getDoubleValue(object.optString("deduction"));
				if (saletype == 1)
					lbldesc2.setText("代金券" + " 抵扣" + CheckSumFactory.doubleToString(deduction) + "元");
				else
					lbldesc2.setText("折扣券" + " 抵扣" + CheckSumFactory.doubleToString(deduction) + "元");
			} else {
				lbldesc2.setText("");
			}
			// The rounding-off amount is shown only when the record has a round field.
			if (object.has("round"))
				lbldesc3.setText("抹零" + " " + CheckSumFactory
						.doubleToString(Utils.getDoubleValue(object.optString("round"))) + "元");
			else
				lbldesc3.setText("");
			break;
		case 3:
		case 4:
			// A nonzero orderid marks the coupon as used; orderid 0 takes the unused branch.
			long id = Utils.getLongValue(object.optString("orderid"));
			double discount = Utils.getDoubleValue(object.optString("discount"));
			int ctype = object.optInt("ctype");
			// ctype picks the coupon kind: 1 shows the discount field in 元, 2 shows the same field
			// as a 折 rate, and 3 is a set-meal coupon with no amount.
			if (ctype == 1) {
				lblname.setText("代金券" + object.optString("id"));
				lblcategory.setText(
						CheckSumFactory.doubleToString(Utils.getDoubleValue(object.optString("discount"))) + " 元");
			} else if (ctype == 2) {
				lblname.setText("折扣券" + object.optString("id"));
				lblcategory.setText(
						CheckSumFactory.doubleToString(Utils.getDoubleValue(object.optString("discount"))) + " 折");
			} else if (ctype == 3) {
				lblname.setText("套餐券券" + object.optString("id"));
				lblcategory.setText(" - ");
			}

			lblnum.setText("");
			lbldesc3.setText(object.optString("ssid"));
			if (id != 0) {
				// 已使用
				if (object.has("deduction")) {
					double deduction = Utils.getDoubleValue(object.optString("deduction"));
					lblturnovers.setText("抵扣金额:" + CheckSumFactory.doubleToString(deduction) + "元");
				} else {
					lblturnovers.setText("已使用");
				}
				lbldesc1.setText(LocalCacher.getDeskName(object.optInt("deskno")));
				lbldesc2.setText(object.optString("usedate"));
			} else {
				// 未使用
				lblturnovers.setText("未使用");
				lbldesc1.setText("有效");
				long mgtime = Utils.getLongValue(object.optString("mgtime"));
				// A zero or missing mgtime leaves the date line blank.
				if (mgtime != 0)
					lbldesc2.setText(CheckSumFactory.getDateTime(mgtime));
				else
					lbldesc2.setText("");
			}
			break;
		case 5:
			// In the generic layout, each label comes straight from a same-named field and is
			// blank when the field is absent.
			lblname.setText(object.optString("name", ""));
			lblnum.setText(object.optString("num", ""));
			lblcategory.setText(object.optString("category", ""));
			lblturnovers.setText(object.optString("turnovers", ""));
			lbldesc1.setText(object.optString("desc1", ""));
			lbldesc2.setText(object.optString("desc2", ""));
			lbldesc3.setText(object.optString("desc3", ""));
			break;
		}
		return view;
	}

	/**
	 * Opens orders only for the record types that carry a link; flag 5 rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject object = objects.optJSONObject(position);
		// Bill records open by checkcode.
		if (flag == 2 && object.has("checkcode")) {
			OrderMgr.showOrders(_activity, Utils.getLongValue(object.optString("checkcode")));
		}
		// Dish and coupon records open by orderid; 0 means no order, so unused coupons open
		// nothing.
		if ((flag == 0 || flag == 1 || flag == 3 || flag == 4) && object.has("orderid")) {
			long orderid = Utils.getLongValue(object.optString("orderid"));
			if (orderid != 0)
				OrderMgr.showOrders(_activity, orderid);
		}
	}
}
