/*
 * Shows dishes from the local cache as name-and-price tags, narrowed by a category and a text
 * filter and sorted by the key chosen in settings. Each change to the filter or category calls
 * reload, which queries the cache again and rebuilds current_list, so any order made by swapView
 * is lost on reload. hideView, swapView and showHideView let a caller move one item while its slot
 * is drawn invisible, then reveal it again.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.LocalCacher;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishviewAdapter extends BaseAdapter {

    Activity mActivity;
    List<JSONObject> current_list = new LinkedList<JSONObject>();

    String filter;
    String category;

    public DishviewAdapter(Activity activity) {
        mActivity = activity;
        reload();
    }

    /**
     * The setting indexes keys, e.g. 3 sorts by zorder; any value outside 0..6 falls back to
     * price.
     */
    public void reload() {
        String[] keys = {"name", "namefirst", "price", "zorder", "hotindex", "hid", "points"};
        int ordery = Setting.getDishesOrderby();
        String oby = "";
        if (ordery >= 0 && ordery < keys.length)
            oby = keys[ordery];
        else
            oby = "price";
        JSONArray ja = null;
        if (TextUtils.isEmpty(oby))
            ja = LocalCacher.getDishesList();
        else
            ja = LocalCacher.getDishesListOrderBy(oby);
        current_list.clear();
        if (ja != null) {
            for (int i = 0; i < ja.length(); ++i) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo == null)
                    continue;
                // A null category matches every dish, and "" matches dishes without a category.
                // The filter is a case-sensitive substring test on name or namefirst.
                if (category == null || category.equals(jo.optString("category"))) {
                    if (TextUtils.isEmpty(filter) || jo.optString("name").contains(filter) || jo.optString("namefirst").contains(filter))
                        current_list.add(jo);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return current_list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return current_list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Position drawn invisible, or -1 for none. Views are recycled, so each bind sets visibility
     * explicitly.
     */
    private int hidePosition = -1;

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        if (arg1 == null) {
            arg1 = mActivity.getLayoutInflater().inflate(R.layout.dishtag, null);
        }

        JSONObject cur_item = (JSONObject) current_list.get(position);
        if (cur_item != null) {
            TextView dishname = (TextView) arg1.findViewById(R.id.dishname);
            TextView dishprice = (TextView) arg1.findViewById(R.id.dishprice);
            dishname.setText(cur_item.optString("name"));
            dishprice.setText(cur_item.optString("price") + "元");
        }
        if (position == hidePosition) {
            arg1.setVisibility(View.INVISIBLE);
        } else {
            arg1.setVisibility(View.VISIBLE);
        }
        return arg1;
    }

    public void setFilterKeys(String key) {
        this.filter = key;
        reload();
    }

    /**
     * Maps the <全部> label to null (no category filter) and <未分类> to "" (only uncategorized
     * dishes). Any other name filters by exact match.
     */
    public void setCategory(String catgname) {
        category = catgname;
        if (category != null) {
            String catgsel = category;
            if (catgsel.equals("<全部>"))
                category = null;
            else if (category.equals("<未分类>"))
                category = ("");
        }
        reload();
    }

    public String getCategory() {
        return category;
    }

    public void hideView(int pos) {
        hidePosition = pos;
        this.notifyDataSetChanged();
    }

    /**
     * Moves the item from startPosition to endPosition and shifts the items between. With
     * [a,b,c,d,e], start 1 and end 3 inserts b at index 4 and removes index 1, giving [a,c,d,b,e].
     * The hidden slot follows the item to endPosition.
     */
    public void swapView(int startPosition, int endPosition) {
        if (startPosition < endPosition) {
            Object startObject = current_list.get(startPosition);
            current_list.add(endPosition + 1, (JSONObject) startObject);
            current_list.remove(startPosition);
        } else if (startPosition > endPosition) {
            Object startObject = current_list.get(startPosition);
            current_list.add(endPosition, (JSONObject) startObject);
            current_list.remove(startPosition + 1);
        }
        hidePosition = endPosition;
        this.notifyDataSetChanged();
    }

    public void showHideView() {
        hidePosition = -1;
        this.notifyDataSetChanged();
    }
}
