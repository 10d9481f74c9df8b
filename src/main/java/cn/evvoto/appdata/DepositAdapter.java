/*
 * Shows a JSON array of deposit records in a list, one row per object, reading account, product,
 * amount, unit, expiry and description fields. The caller supplies the array with setObjects and
 * reads it back with getObjects. Each row's checkbox writes its state into that same object under
 * the selected key, so the caller finds chosen records by scanning the array.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositAdapter extends BaseAdapter {

    Activity activity;
    JSONArray objects;

    public Object getItem(int position) {
        if (objects != null) {
            try {
                // optJSONObject returns null for an index out of range or a non-object entry
                // instead of throwing.
                return objects.optJSONObject(position);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public int getCount() {
        return objects != null ? objects.length() : 0;
    }

    public DepositAdapter(Activity activity) {
        this.activity = activity;
    }

    public JSONArray getObjects() {
        return this.objects;
    }

    public void setObjects(JSONArray j) {
        // Does not call notifyDataSetChanged, so the list redraws only when the caller asks.
        this.objects = j;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.deposititems, null);
        if (this.objects != null && position < this.objects.length()) {
            try {
                final JSONObject obj = this.objects.optJSONObject(position);
                if (obj != null) {
                    final int id = obj.optInt("id");
                    // The unit is read from the key uint and defaults to empty, so a record
                    // without it shows only the number.
                    final String account = obj.optString("account"), unit = obj.optString("uint", "");
                    final String product = obj.optString("product");
                    final double amount = Utils.getDoubleValue(obj.optString("amount"));
                    final String expired = obj.optString("expired");
                    final String descr = obj.optString("descr");
                    final int logid = obj.optInt("id");
                    final String worker = obj.optString("worker");
                    TextView accountView = (TextView) view.findViewById(R.id.account),
                            prodView = (TextView) view.findViewById(R.id.product);
                    TextView expView = (TextView) view.findViewById(R.id.expired);
                    TextView descrView = (TextView) view.findViewById(R.id.descr);
                    final CheckBox chksel = (CheckBox) view.findViewById(R.id.chksel);
                    accountView.setText(account);
                    // Renders the product, a multiplication sign, the formatted amount and the
                    // unit with no space before the unit.
                    prodView.setText(product + " × " + CheckSumFactory.doubleToString(amount) + unit);
                    expView.setText(expired);
                    if (descr != null && descr.length() > 0) {
                        descrView.setText(descr);
                        descrView.setVisibility(View.VISIBLE);
                    } else {
                        descrView.setText("");
                        // INVISIBLE rather than GONE keeps the space the description takes in the
                        // layout.
                        descrView.setVisibility(View.INVISIBLE);
                    }
                    // The checkbox is restored from the record on each bind, since a recycled row
                    // may still show another record's state.
                    chksel.setChecked(obj.optBoolean("selected", false));
                    chksel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the old value before writing the new one; obj is the record
                            // bound when this listener was made.
                            while (obj.has("selected"))
                                obj.remove("selected");
                            try {
                                obj.put("selected", chksel.isChecked());
                            } catch (Exception e) {
                                _Utils.PrintStackTrace(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        return view;
    }

    public long getItemId(int position) {
        return position;
    }
}
