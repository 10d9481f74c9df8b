/*
 * Shows member records from a JSONArray in a list, one vipitems row per record, and looks up level
 * names in a second array of level records matched by their id field. setObjects replaces both
 * arrays together. getView reads them and writes each row's checkbox state back into that record's
 * selected field. setSelectAll overwrites selected on every record and then asks the list to
 * redraw. The arrays are kept by reference, so selection marks land in the caller's own JSON
 * objects.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VIPAdapter extends BaseAdapter {
	Activity _activity = null;
	JSONArray objects = new JSONArray();
	JSONArray levels = new JSONArray();

	public VIPAdapter(Activity context) {
		_activity = context;
	}

	/**
	 * Returns the vipid up to its first underscore, or the whole vipid when it has none; example:
	 * 1001_3 gives 1001. A null object or missing vipid gives an empty string.
	 */
	public static String parseAccount(final JSONObject obj) {
		String account = "";
		if (obj != null) {
			account = obj.optString("vipid");
			int p = account.indexOf('_');
			if (p != -1) {
				return account.substring(0, p);
			}
		}
		return account;
	}

	@Override
	public int getCount() {
		return objects.length();
	}

	public JSONArray getObjects() {
		return objects;
	}

	@Override
	public Object getItem(int position) {
		return objects.optJSONObject(position);
	}

	public JSONObject getLevels(int level) {
		// Returns the first level record whose id equals level, or null if none match. A record
		// without an id reads as 0 through optInt, so level 0 can match it.
		for (int i = 0; i < levels.length(); i++) {
			JSONObject levels1 = levels.optJSONObject(i);
			if (levels1 != null) {
				if (levels1.optInt("id") == level) {
					return levels1;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getLevelName(int level) {
		// Same lookup as getLevels, returning only the name, or null when no record matches.
		for (int i = 0; i < levels.length(); i++) {
			JSONObject levels1 = levels.optJSONObject(i);
			if (levels1 != null) {
				if (levels1.optInt("id") == level) {
					return levels1.optString("name");
				}
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below is set on each call; otherwise
		// the row would show values from the record it last held.
		View rowView = convertView;
		if (rowView == null) {
			rowView = this._activity.getLayoutInflater().inflate(R.layout.vipitems, null);
		}
		if (objects != null && position < objects.length()) {
			try {
				final JSONObject obj = objects.optJSONObject(position);
				if (obj != null) {
					rowView.setEnabled(true);
					rowView.setBackgroundColor(Color.TRANSPARENT);

					String account = obj.optString("vipid");
					String descr = obj.optString("descr");
					int level = obj.optInt("level");
					double amount = Utils.getDoubleValue(obj.optString("balance"));
					double gamount = Utils.getDoubleValue(obj.optString("bonus"));
					boolean disabled = obj.optInt("disabled") != 0;

					String wechat_id = obj.optString("passid");
					String wechat_name = obj.optString("name");
					String wechat_birth = obj.optString("birth");

					TextView account_id = (TextView) rowView.findViewById(R.id.account);
					TextView account_level = (TextView) rowView.findViewById(R.id.account_level);
					TextView account_amount = (TextView) rowView.findViewById(R.id.account_amount);
					TextView account_pts = (TextView) rowView.findViewById(R.id.account_pts);
					TextView account_stauts = (TextView) rowView.findViewById(R.id.account_status);
					TextView textView1 = (TextView) rowView.findViewById(R.id.descr);
					TextView wxName = (TextView) rowView.findViewById(R.id.account_name);
					TextView wxBirth = (TextView) rowView.findViewById(R.id.account_birth);
					LinearLayout wx = (LinearLayout) rowView.findViewById(R.id.wxicon);
					CheckBox chksel = (CheckBox) rowView.findViewById(R.id.chksel);
					// The tag keeps the full vipid, suffix included, while the visible text below
					// shows only the part before the underscore.
					account_id.setTag(account);
					
					account = parseAccount(obj);

					wxName.setText(wechat_name);
					wxBirth.setText(wechat_birth);

					account_id.setText(account);

					if (descr != null && descr.length() > 0) {
						textView1.setText(descr);
						textView1.setVisibility(View.VISIBLE);
					} else {
						textView1.setText("");
						textView1.setVisibility(View.GONE);
					}

					// An unknown level id gets a fixed fallback label, so the previous row's level
					// is not left showing.
					JSONObject l = getLevels(level);
					if (l != null) {
						account_level.setText(l.optString("name"));
					} else {
						account_level.setText("未知");
					}
					if (!TextUtils.isEmpty(wechat_id)) {
						wx.setVisibility(View.VISIBLE);
						wx.setBackgroundResource(R.drawable.wxvip);
					} else {
						wx.setVisibility(View.GONE);
					}

					account_amount.setText("余额: " + CheckSumFactory.doubleToString(amount));
					account_pts.setText("消费积分: " + CheckSumFactory.doubleToString(gamount));
					account_stauts.setText(disabled ? "已冻结" : "正常");
					account_stauts.setBackgroundResource(disabled ? R.drawable.b_red_back_mask : R.drawable.b_green_back_mask);

					// The checkbox starts from the record's selected field, false when absent.
					// Clicks write the new state back, so it survives row recycling.
					chksel.setChecked(obj.optBoolean("selected", false));
					chksel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							while (obj.has("selected"))
								obj.remove("selected");
							try {
								obj.put("selected", chksel.isChecked());
							} catch (Exception e1) {
								_Utils.PrintStackTrace(e1);
							}
						}
					});
				}
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
		return rowView;
	}

	public void setObjects(final JSONArray objects, final JSONArray levels) {
		// If either array is null, both are replaced with empty arrays so the adapter never keeps
		// one without the other. No redraw is requested here, so callers need to notify the list
		// themselves.
		this.objects = objects;
		this.levels = levels;
		if (this.objects == null || levels == null) {
			this.objects = new JSONArray();
			this.levels = new JSONArray();
		}
	}

	/**
	 * Sets selected to the same value on every non-null record, then redraws so the visible
	 * checkboxes follow.
	 */
	public void setSelectAll(boolean bSelectAll) {
		if (objects != null) {
			for (int i = 0; i < objects.length(); i++) {
				JSONObject obj = objects.optJSONObject(i);
				if (obj != null) {
					while (obj.has("selected"))
						obj.remove("selected");
					try {
						obj.put("selected", bSelectAll);
					} catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}
}
