/*
 * Searches the local order history by time range, paid and closed state and an optional key,
 * newest first, and opens an order's details on tap. By default the range covers the last seven
 * days. When the orderid argument matches a cached order, the range narrows to that order's day
 * and the state boxes follow that order. Each search replaces the list and shows how many results
 * it found.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.databinding.ActivityOrderMgrBinding;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.utils.Utils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * OrderMgr
 * 　订单history
 */
public class OrderMgr extends BaseFragment {
    ActivityOrderMgrBinding binding;
    OrderAdapter adapter;

    /**
     * Opens the order history on the day of the given order (its checkcode).
     */
    public static void showOrders(FragmentActivity act, long orderid) {
        // The id travels as a long extra named orderid and is read back with getLongArg in
        // onFragmentCreate.
        showWithArgs(act, OrderMgr.class, "orderid", orderid);
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_mgr);
        binding = ActivityOrderMgrBinding.bind(getView());
        adapter = new OrderAdapter(getActivity());

        /*一周*/
        long cTime = CheckSumFactory.currentTimeMillis();
        // 7*24*3600*1000 is 604,800,000 ms, one week, which still fits in an int.
        binding.timestart.setDefault(CheckSumFactory.getDateTime(cTime - 1*7*24*3600*1000));
        binding.timeend.setDefault(CheckSumFactory.getDateTime(cTime));

        // A given order narrows the range to its day and the filter to its state.
        JSONObject order = LocalCacher.getOrder("" + getLongArg("orderid"));
        // When no cached order matches, the one-week range and the boxes as laid out stay in
        // place.
        if (order != null) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(CheckSumFactory.StrToMillion(order.optString("customtime")));
            // The order's customtime is cut back to local midnight of its day.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            binding.timestart.setDefault(CheckSumFactory.getDateTime(day.getTimeInMillis()));
            // The end is midnight plus 86,400,000 − 1000 ms, so the range runs to 23:59:59 of that
            // day.
            binding.timeend.setDefault(CheckSumFactory.getDateTime(day.getTimeInMillis() + 24*3600*1000 - 1000));
            // An unpaid, unclosed order checks both boxes so that the order shows up in the first
            // search.
            binding.unpaied.setChecked(order.optInt("paied") == 0);
            binding.unclosed.setChecked(order.optInt("closed") == 0);
        }

        binding.orderlist.setAdapter(adapter);
        binding.orderlist.setShadowVisible(false);
        binding.orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderAdapter.Item cc = (OrderAdapter.Item) adapter.getItem(position);
                // Only items of type 0 open the order detail; taps on other item types do nothing.
                if (cc != null && cc.type == 0) {
                    HallsitActivity.showOrderDetail(getActivity(), Utils.getLongValue(cc.data.optString("checkcode")));
                }
            }
        });
        // The key field is enabled only while this box is checked, and onSearch() ignores the key
        // otherwise.
        binding.chkDescr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.descrSea.setEnabled(isChecked);
            }
        });
        // Matches the field to the box's starting state, because the listener only fires on later
        // changes.
        binding.descrSea.setEnabled(binding.chkDescr.isChecked());
        binding.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });
        // The first search runs at once, with either the week's range or the given order's day.
        onSearch();
    }

    public void onSearch() {
        String key = binding.chkDescr.isChecked() ? binding.descrSea.getText().toString() : null;
        // Each box's state is passed negated, and results are sorted by customtime, newest first.
        JSONArray orders = LocalCacher.searchOrdersList(binding.timestart.getText().toString(), binding.timeend.getText().toString(),
                !binding.unpaied.isChecked(), !binding.unclosed.isChecked(), key, "customtime desc");
        adapter.setData(orders);
        // A null result is shown as 0 results.
        binding.searchrst.setText((orders == null ? 0 : orders.length()) + " 个结果");
    }
}
