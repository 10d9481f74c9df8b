/*
 * Holds the editable component list of a package, each entry a JSON object with name "n", unit
 * "u", price "p" and count "c" stored as strings. add appends entries, selectItem marks one row
 * for highlighting, deleteItem removes that marked row, and calcTotal sums price times count;
 * getArray hands the same array back to the caller.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageAdapter extends BaseAdapter {
    JSONArray _array = new JSONArray();
    Activity _activity = null;
    /**
     * Starts at 0, so deleteItem removes the first entry even before any row is chosen.
     */
    int selectedIndex = 0;

    public PackageAdapter(Activity act, JSONArray array) {
        _activity = act;
        _array = array;
        if (array == null) {
            _array = new JSONArray();
        }
    }

    public void add(String name, String unit, String price, String count) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("n", name);
            obj.put("u", unit);
            obj.put("p", price);
            obj.put("c", count);
            _array.put(obj);
            notifyDataSetChanged();
        } catch (Exception ex) {

        }
    }
    public JSONArray getArray()
    {
        return _array;
    }
    public void deleteItem() {
        // After a removal selectedIndex is left unchanged, so the next entry moves into the
        // highlighted position.
        if (selectedIndex >= 0 && selectedIndex < _array.length()) {
            _array.remove(selectedIndex);
            notifyDataSetChanged();
        }
    }

    public void selectItem(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _array.length();
    }

    @Override
    public Object getItem(int position) {
        return _array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sums p × c over all entries, e.g. (p "12", c "2") and (p "5", c "1") give 29; null entries
     * are skipped.
     */
    public double calcTotal() {
        double result = 0;
        JSONObject object = null;
        for (int i = 0; i < _array.length(); i++) {
            object = _array.optJSONObject(i);
            if (object != null) {
                result += Utils.getDoubleValue(object.optString("p")) * Utils.getDoubleValue(object.optString("c"));
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(_activity, R.layout.packetitem, null);
        }
        JSONObject object = _array.optJSONObject(position);
        TextView title = convertView.findViewById(R.id.name);
        TextView price = convertView.findViewById(R.id.price);
        TextView count = convertView.findViewById(R.id.count);
        title.setText(object.optString("n"));
        String unit = object.optString("u");
        if (!TextUtils.isEmpty(unit)) {
            // The unit is added after the price only when present, and it is also appended to the
            // count text below.
            price.setText(object.optString("p") + "元/" + unit);
        } else {
            price.setText(object.optString("p") + "元");
        }
        count.setText(object.optString("c") + object.optString("u"));
        if (selectedIndex == position) {
            convertView.setBackgroundColor(0x33000000);
        } else
            convertView.setBackgroundColor(0x00000000);
        return convertView;
    }
}
