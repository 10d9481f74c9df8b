/*
 * Shows print log records from the local cache, newest first by print time, using the shared
 * details row layout. The list stays empty until reload is called, and each reload fetches all
 * records again and redraws. Each row shows the title with a result mark and colour, plus the
 * table, print time, printer and a result word.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.LocalCacher;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintlogAdapter extends BaseAdapter {

    JSONArray items = null;
    Activity mActivity = null;

    public PrintlogAdapter(Activity activity){
        mActivity = activity;
    }

    public void reload(){
        // Each call replaces the whole array with a fresh query, sorted so that the newest record
        // comes first.
        items = LocalCacher.get_all_Printlogs("printtime desc");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items==null) return 0;
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        if(items==null) return null;
        return items.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.menusdetails,null);
        }
        // With no data or a null row, a reused view is returned unchanged and can still show an
        // earlier row's text.
        if(items==null) return view;
        JSONObject item = items.optJSONObject(i);
        if(item==null) return view;

        TextView name = (TextView) view.findViewById(R.id.lblname);
        TextView desc0 = (TextView) view.findViewById(R.id.lblnum);     //桌台
        TextView desc1 = (TextView) view.findViewById(R.id.lblcategory);
        TextView desc2 = (TextView) view.findViewById(R.id.lbltuenovers);   //打印时间
        TextView desc3 = (TextView) view.findViewById(R.id.lbldesc1);   //打印机
        TextView desc4 = (TextView) view.findViewById(R.id.lbldesc2);
        TextView desc5 = (TextView) view.findViewById(R.id.lbldesc3);   //状态

        int type = item.optInt("type");
        int result = item.optInt("result");
        String res = null;
        // A result of 0 shows as success in green, 80 as unknown in blue, and any other value, for
        // example 3, as failure in orange. A missing result reads as 0 and so shows as success.
        switch (result){
            case 0: res = "成功"; name.setTextColor(0xff75bd2e); name.setText("✔️"+item.optString("title")); break;
            case 80: res = "未知"; name.setTextColor(0xff2e75bd); name.setText("❔️"+item.optString("title")); break;
            default: res = "失败"; name.setTextColor(0xffe86905); name.setText("❌️"+item.optString("title")); break;
        }

        desc0.setText(item.optString("desk"));
        // The category view gets a fixed placeholder, and lbldesc2 is never written here, so it
        // keeps what the layout gives it.
        desc1.setText("...");
        desc2.setText(item.optString("printtime"));
        desc3.setText(item.optString("printer"));
        desc5.setText(res);

        return view;
    }
}
