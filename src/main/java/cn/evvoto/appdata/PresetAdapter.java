/*
 * Lists presets from a JSONArray shared with the caller through getArray; each is a JSON object
 * with name "n", category "c" and a bit set "s". getView shows the name, the category and a label
 * for the bit set. selectItem marks one row, and deleteItem and modifyFlag both act on that marked
 * row. Each change calls notifyDataSetChanged so the list redraws.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetAdapter extends BaseAdapter {
    JSONArray _array = new JSONArray();
    Activity _activity = null;
    int selectedIndex = 0;

    /**
     * 构造函数。
     * @param context 上下文。
     */
    public PresetAdapter(Activity context,JSONArray dataSrc){
        _activity = context;
        // The array is kept as given, so edits here change the caller's array; it must not be
        // null, because getCount reads its length directly.
        _array = dataSrc;
    }

    /**
     * New entries have no "s", which getView reads as 0 and shows as the first label.
     */
    public void add(String name,String category){
        JSONObject pair = new JSONObject();
        try {
            pair.put("n",name);
            pair.put("c",category);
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

        name.setText(com.optString("n"));
        desc0.setText("");
        desc1.setText(com.optString("c"));
        desc2.setText("");
        int dcs = com.optInt("s");
        // Labels are indexed by "s" read as a three-bit set in which bits 1, 2 and 4 each add one
        // order source; for example, s=6 picks the label that joins those of 2 and 4.
        String[] dcses  =  new String[]{"无","外卖订单","桌台订单","外卖+桌台订单","扫码点单","扫码+外卖订单","扫码+桌台订单","扫码+外卖+桌台订单"};
        // Values outside 0..7 are clamped, not masked, so s=9 shows label 7 rather than label 1,
        // and s=-3 shows label 0.
        if(dcs<0) dcs = 0; if(dcs>7) dcs = 7;
        desc2.setText(dcses[dcs]);
        desc3.setText("");
        desc4.setText("");
        desc5.setText("");

        // Both branches set the background because row views are recycled.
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

    public void deleteItem(){
        if(selectedIndex>=0&&selectedIndex<_array.length()){
            _array.remove(selectedIndex);
            notifyDataSetChanged();
        }
    }
    public JSONArray getArray(){
        return _array;
    }

    /**
     * Sets (enable true) or clears the given bits in the marked row's "s". For example, s=3,
     * flag=2 and enable false gives 3 & ~2 = 1. A missing "s" counts as 0, and nothing changes if
     * the selection is out of range.
     */
    public void modifyFlag(int flag, boolean enable) {
        if(selectedIndex>=0&&selectedIndex<_array.length()) {
            JSONObject item = _array.optJSONObject(selectedIndex);
            if(item!=null){
                int dcs = item.optInt("s");
                while(item.has("s")) item.remove("s");
                int and =enable?dcs|flag:dcs&(~flag);
                try {
                    item.put("s", and);
                } catch (Exception e) {
                }
                notifyDataSetChanged();
            }
        }

    }
}
