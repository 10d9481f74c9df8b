/*
 * Backs a list of dish-and-count entries, each a JSON object with dish id "n" and count text "c",
 * kept in one JSONArray that getArray hands to the caller. The constructor indexes the dish
 * catalog by "nid" so that getView can turn each entry's id into a dish name. add appends an
 * entry, selectItem marks one row, and deleteItem removes the marked row, each followed by
 * notifyDataSetChanged so the list redraws.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketAdapter extends BaseAdapter {
    JSONArray _array = new JSONArray();
    Activity _activity = null;
    /**
     * Dish lookup keyed by each catalog object's "nid"; a later dish with the same nid replaces an
     * earlier one.
     */
    Map<Integer,JSONObject> __dishmap = new HashMap<>();
    /**
     * Row that is highlighted and that deleteItem removes; it starts at 0, so the first row is
     * marked before any selectItem call.
     */
    int selectedIndex = 0;

    /**
     * 构造函数。
     * @param context 上下文。
     */
    public PacketAdapter(Activity context,JSONArray dataSrc,JSONArray dishes){
        _activity = context;
        // With a null source the adapter keeps its own empty array, so getArray never returns
        // null.
        if(dataSrc!=null) _array = dataSrc;
        if(dishes!=null){
            for(int i=0;i<dishes.length();i++){
                JSONObject dish = dishes.optJSONObject(i);
                __dishmap.put(dish.optInt("nid"),dish);
            }
        }
    }

    /**
     * Appends {"n": id, "c": countstr}, and countstr is shown unchanged in the category label; if
     * put throws, the exception is ignored and nothing is added.
     */
    public void add(int id,String countstr){
        JSONObject pair = new JSONObject();
        try {
            pair.put("n",id);
            pair.put("c",countstr);
            _array.put(pair);
            notifyDataSetChanged();
        }catch (Exception ee){}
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view==null){
            view = View.inflate(_activity, R.layout.menusdetails,null);
        }
        JSONObject com = _array.optJSONObject(position);
        TextView name = (TextView) view.findViewById(R.id.lblname);
        TextView desc0 = (TextView) view.findViewById(R.id.lblnum);
        TextView desc1 = (TextView) view.findViewById(R.id.lblcategory);
        TextView desc2 = (TextView) view.findViewById(R.id.lbltuenovers);
        TextView desc3 = (TextView) view.findViewById(R.id.lbldesc1);
        TextView desc4 = (TextView) view.findViewById(R.id.lbldesc2);
        TextView desc5 = (TextView) view.findViewById(R.id.lbldesc3);

        LinearLayout priceset = (LinearLayout) view.findViewById(R.id.frmbot);
        priceset.setVisibility(View.GONE);

        // A missing "n" reads as 0, and an id that is absent from the catalog or mapped to null
        // shows the fixed fallback name.
        int nid = com.optInt("n");
        if(__dishmap.containsKey(nid)) {
            JSONObject dish = __dishmap.get(nid);
            if(dish !=null) name.setText(dish.optString("name")); else name.setText("未知");
        }else{
            name.setText("未知");
        }

        desc0.setText("");
        desc1.setText(com.optString("c"));
        desc2.setText("");
        desc3.setText("");
        desc4.setText("");
        desc5.setText("");

        // Row views are reused, so both branches must set the background or a recycled highlighted
        // view would stay shaded.
        if(selectedIndex==position){
            view.setBackgroundColor(0x33000000);
        }else {
            view.setBackgroundColor(0x00000000);
        }
        return view;
    }

    public void selectItem(int index){
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range selections make this a no-op. selectedIndex is left as is, so removing row 2 of
     * 5 moves the highlight to the entry that was row 3, and removing the last row leaves nothing
     * highlighted.
     */
    public void deleteItem(){
        if(selectedIndex>=0&&selectedIndex<_array.length()){
            _array.remove(selectedIndex);
            notifyDataSetChanged();
        }
    }
    public JSONArray getArray(){
        return _array;
    }
}
