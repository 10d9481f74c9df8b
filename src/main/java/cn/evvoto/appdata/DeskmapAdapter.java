/*
 * Holds an editable, ordered list of JSON entries for a list view and tracks one selected row.
 * Entries can be added, removed, moved and replaced, and each change calls notifyDataSetChanged so
 * the view redraws. The selection index current_item is shared by selectItem, removeItem, move and
 * getView. storetype decides both how rows are drawn and how getResult serializes the list: with
 * 0, entries are rebuilt as {i, n, c} objects numbered by position; otherwise the stored objects
 * are written out unchanged.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeskmapAdapter extends BaseAdapter {

    /**
     * Backing list in display order; an entry's index in this vector is its row position.
     */
    Vector<JSONObject> _lists = new Vector<JSONObject>();
    /**
     * Index of the selected row, 0 at start. selectItem does not clamp it, so removeItem and move
     * check it against the list size themselves.
     */
    int current_item = 0;
    Activity _activity;
    int storetype = 0;

    /**
     * Each element is copied with optJSONObject, so an element that is not an object is stored as
     * null.
     */
    public DeskmapAdapter(Activity mActivity, int storetype, JSONArray array) {
        _activity = mActivity;
        this.storetype = storetype;
        for (int i = 0; i < array.length(); ++i) {
            _lists.add(array.optJSONObject(i));
        }
    }

    @Override
    public int getCount() {
        return _lists.size();
    }

    @Override
    public Object getItem(int position) {
        return _lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds {i, n, c} with i set to the size before adding, e.g. adding to a 3-entry list gives i
     * = 3. The selection is left unchanged.
     */
    public void addItem(String name, String island) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("i", _lists.size());
            jo.put("n", name);
            jo.put("c", island);
            _lists.add(jo);
            this.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Removes and returns the selected entry, or returns null when current_item is outside
     * 0..size-1. current_item is not adjusted, so after removing the last row it points past the
     * end until selectItem is called again.
     */
    public JSONObject removeItem() {
        if (current_item >= 0 && current_item < _lists.size()) {
            JSONObject cur = null;
            try {
                cur = _lists.get(current_item);
            } catch (Exception e) {
                return null;
            }
            try {
                _lists.remove(current_item);
                this.notifyDataSetChanged();
            } catch (Exception e) {
            }
            return cur;
        }
        return null;
    }

    public void selectItem(int pos) {
        current_item = pos;
        this.notifyDataSetChanged();
    }

    /**
     * With up true the selected entry moves one index toward the end of the list; with false it
     * moves one index toward the start, and the selection follows it. For example, with 4 entries
     * and current_item 1, move(true) puts the entry at index 2 and sets current_item to 2. At the
     * boundary in the requested direction, the list stays as it is.
     */
    public void move(boolean up) {
        int pos2 = 0;
        if (up) {
            if (current_item + 1 < _lists.size()) {
                pos2 = current_item + 1;
                JSONObject cur = _lists.remove(current_item);
                _lists.add(pos2, cur);
            } else {
                pos2 = current_item;
            }
            current_item = pos2;
            this.notifyDataSetChanged();
        } else {
            if (current_item - 1 >= 0) {
                pos2 = current_item - 1;
                JSONObject cur = _lists.remove(current_item);
                _lists.add(pos2, cur);
            } else {
                pos2 = current_item;
            }
            current_item = pos2;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        // Reuses the recycled view when one is passed, otherwise inflates the row layout.
        if (arg1 == null) {
            arg1 = View.inflate(_activity, R.layout.menusdetails, null);
        }
        JSONObject item = _lists.get(position);
        TextView lblnum = (TextView) arg1.findViewById(R.id.lblnum);
        TextView lblname = (TextView) arg1.findViewById(R.id.lblname);
        TextView lblcategory = (TextView) arg1.findViewById(R.id.lblcategory);
        TextView lbltuenovers = (TextView) arg1.findViewById(R.id.lbltuenovers);
        TextView lbldesc1 = (TextView) arg1.findViewById(R.id.lbldesc1);
        TextView lbldesc2 = (TextView) arg1.findViewById(R.id.lbldesc2);
        TextView lbldesc3 = (TextView) arg1.findViewById(R.id.lbldesc3);
        lblname.setText(item.optString("n"));
        lblcategory.setText(item.optString("c"));
        lbltuenovers.setText("");
        // For storetype 0 the row shows its current position as the number. Otherwise it shows the
        // stored "i" together with "o" (defaulting to 无) and "a".
        if (storetype == 0) {
            lbldesc1.setText("" + position);
            lblnum.setText("");
            lbldesc3.setText("");
        } else {
            lblnum.setText(item.optString("o", "无"));
            lbldesc3.setText(item.optString("a", ""));
            lbldesc1.setText("" + item.optInt("i"));
        }
        lbldesc2.setText("");
        // The selected row gets a translucent black background. Other rows are reset to
        // transparent because recycled views keep their previous color.
        if (current_item == position)
            arg1.setBackgroundColor(0x33000000);
        else {
            arg1.setBackgroundColor(0);
        }

        return arg1;
    }

    /**
     * For storetype 0, "i" is renumbered 0, 1, 2… in current order, so indices match the order
     * left by move or removeItem, and only n and c are kept. For other store types, each stored
     * object is written as is and keeps its original "i".
     */
    public String getResult() {
        if (storetype == 0) {
            JSONArray ja = new JSONArray();
            int next_index = 0;
            for (JSONObject jo : _lists) {
                JSONObject p = new JSONObject();
                try {
                    p.put("i", next_index);
                    p.put("n", jo.optString("n"));
                    p.put("c", jo.optString("c"));
                    ja.put(p);
                } catch (Exception e) {
                }
                next_index++;
            }
            return ja.toString();
        } else {
            JSONArray ja = new JSONArray();
            for (JSONObject jo : _lists) {
                JSONObject p = new JSONObject();
                try {
                    p = jo;
                    ja.put(p);
                } catch (Exception e) {
                }
            }
            return ja.toString();
        }
    }

    /**
     * Names are compared exactly; an entry without "n" compares as the empty string.
     */
    public boolean has(String name) {
        for (JSONObject jo : _lists) {
            try {
                if (jo.optString("n").equals(name))
                    return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Appends the given object without assigning "i", unlike addItem(String, String).
     */
    public void addItem(JSONObject actualPosition) {
        _lists.add(actualPosition);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at position by inserting val before it and then removing the old entry,
     * which has shifted to position + 1. A position greater than the size throws inside the try
     * and leaves the list unchanged.
     */
    public void setItem(int position, JSONObject val) {
        try {
            _lists.insertElementAt(val, position);
            _lists.remove(position + 1);
        } catch (Exception ex) {

        }
        notifyDataSetChanged();
    }

}
