/*
 * Loads the cached menu lines of one order once, when the adapter is built, into a JSON array that
 * backs both the list rows and the total. getView and getTotal work out each line the same way,
 * single times (count minus retreat), so a row's amount and the sum agree. Only getTotal leaves
 * gift lines out. getOrdersDetails hands out that same array, so later rows and totals reflect any
 * change made through it.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evvoto.cateringsaas_tablet.databinding.PrintitemBinding;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu lines of the order being checked out, read from the local cache: name, unit price,
 * count less returns and line amount. Gifted lines (flags bit 0) are listed but not totalled.
 */
public class PrinterAdapter extends BaseAdapter {

    Activity activity;
    long orderid;
    /**
     * Starts empty, so an order with no cached lines gives zero rows and a total of 0 rather than
     * a null array.
     */
    JSONArray details = new JSONArray();

    public PrinterAdapter(Activity act, long _orderid) {
        activity = act;
        orderid = _orderid;
        JSONArray ja = LocalCacher.getOrderMenuList(orderid);
        // The cache answer replaces the empty array only when there is one.
        if (ja != null) details = ja;
    }

    public JSONArray getOrdersDetails() {
        return details;
    }

    /**
     * Sum of single x (count - retreat) over the lines that are not gifts.
     */
    public double getTotal() {
        double total = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject jo = details.optJSONObject(i);
            // Entries that are not objects add nothing, and neither do gift lines, which have bit
            // 0 of flags set (flags 3 counts as a gift). A line with single 12.5, count 3 and
            // retreat 1 adds 25.
            if (jo == null || (jo.optInt("flags") & 0x01) == 0x01) continue;
            total += Utils.getDoubleValue(jo.optString("single"))
                    * (Utils.getDoubleValue(jo.optString("count")) - Utils.getDoubleValue(jo.optString("retreat")));
        }
        return total;
    }

    @Override
    public int getCount() {
        return details.length();
    }

    @Override
    public Object getItem(int position) {
        return details.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is bound again and refilled; a new row is inflated only when none is
        // passed in.
        PrintitemBinding binding = convertView == null
                ? PrintitemBinding.inflate(activity.getLayoutInflater(), parent, false)
                : PrintitemBinding.bind(convertView);
        JSONObject jo = details.optJSONObject(position);
        if (jo == null) return binding.getRoot();
        boolean gift = (jo.optInt("flags") & 0x01) == 0x01;
        double single = Utils.getDoubleValue(jo.optString("single"));
        // Returned items are taken off here too, so a row shows the same quantity that getTotal
        // uses.
        double num = Utils.getDoubleValue(jo.optString("count")) - Utils.getDoubleValue(jo.optString("retreat"));
        // Gift lines still show their amount, marked by the suffix, even though the total skips
        // them.
        binding.dishesname.setText(jo.optString("dishesname") + (gift ? "[赠送]" : ""));
        binding.singleprice.setText(CheckSumFactory.doubleToString(single));
        binding.count.setText(CheckSumFactory.doubleToString(num) + jo.optString("unit"));
        binding.total.setText(CheckSumFactory.doubleToString(single * num));
        return binding.getRoot();
    }
}
