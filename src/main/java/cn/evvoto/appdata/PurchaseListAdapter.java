/*
 * Shows purchase records from a JSON array set by setData, one libitems row per record. Each row
 * shows the supplier, a type icon, the generation time, the kind, the price with a yuan suffix,
 * and the worker. An empty supplier or kind hides its view. Until setData is called, or after it
 * is called with null, the count is 0.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseListAdapter extends BaseAdapter {

    JSONArray objects = null;
    Activity mActivity = null;

    public PurchaseListAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        if(objects!=null){
            return objects.length();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(objects!=null){
            return objects.optJSONObject(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.libitems,null);
        }

        // A position past the array returns the view untouched, which covers a count that is stale
        // after setData.
        if(objects==null||i>=objects.length()) return view;
        try {
            JSONObject jobj = objects.optJSONObject(i);
            if (jobj == null) return view;

            String icon = "\ud83d\udcdc";
            int type = jobj.optInt("type");
            int state = jobj.optInt("state");
            int step = jobj.optInt("step");
            int paymethod = jobj.optInt("paymethod");
            // The price is parsed from its string form with Utils.getDoubleValue and shown later
            // through CheckSumFactory.doubleToString.
            double price = Utils.getDoubleValue(jobj.optString("price"));
            double paprice = Utils.getDoubleValue(jobj.optString("pay_price"));

            // Type 0 gets one icon, and any other type gets the other.
            icon = type == 0 ? "\ud83d\udcdc" : "\ud83d\udd19";

            String time = jobj.optString("gentime");     //生成时间
            String category = jobj.optString("kind");         //类别
            String source = jobj.optString("supplier");
            String worker = jobj.optString("worker");
            String desc = jobj.optString("descr");

            TextView business = (TextView) view.findViewById(R.id.business);
            TextView namefirst = (TextView) view.findViewById(R.id.namefirst);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView categoryview = (TextView) view.findViewById(R.id.category);
            TextView priceview = (TextView) view.findViewById(R.id.price);
            TextView barcode = (TextView) view.findViewById(R.id.barcode);

            // An empty supplier uses INVISIBLE, so its space is kept, while an empty kind uses
            // GONE, so its space is freed.
            if (!TextUtils.isEmpty(source)) {
                business.setText(source);
                business.setVisibility(View.VISIBLE);
            } else {
                business.setVisibility(View.INVISIBLE);
            }
            namefirst.setText(icon);
            namefirst.setBackgroundColor(type);
            // The name view shows the generation time, and the barcode view shows the worker.
            name.setText(time);
            if(TextUtils.isEmpty(category)){
                categoryview.setVisibility(View.GONE);
            }else{
                categoryview.setVisibility(View.VISIBLE);
                categoryview.setText(category);
            }
            priceview.setText(CheckSumFactory.doubleToString(price)+"元");
            barcode.setText(worker);

        }catch (Exception ee){
            // Any exception is logged and the view is returned as is, possibly only partly filled.
            _Utils.PrintStackTrace(ee);
        }
        return view;
    }

    /**
     * The array is kept by reference; a null array empties the list.
     */
    public void setData(JSONArray data){
        objects = data;
        notifyDataSetChanged();
    }
}
