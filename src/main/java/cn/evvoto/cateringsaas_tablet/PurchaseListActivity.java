/*
 * Lists locally cached purchase orders for the range given by two editable date-time bounds. The
 * list is filled once on open and again each time the search button is pressed. The bounds default
 * to a 24-hour window computed from CheckSumFactory's clock. Tapping a row opens PurchaseActivity
 * with the row's checkcode as the "puid" argument, while the other button opens PurchaseActivity
 * with no arguments.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.PurchaseListAdapter;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DateTimeEdit;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseListActivity extends BaseFragment {
    PurchaseListAdapter adapter;
    Button button2;
    Button button3;
    DateTimeEdit timeend;
    DateTimeEdit timestart;

    protected void onFragmentCreate(Bundle savedInstance ) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_purchase_list);
        this.timestart = (DateTimeEdit) findViewById(R.id.timestart);
        this.timeend = (DateTimeEdit) findViewById(R.id.timeend);
        long now = CheckSumFactory.currentTimeMillis();
        // start of the current day, shifted back by three hours
        long today = (now - (now % 86400000)) - 10800000;
        this.timestart.setText(CheckSumFactory.getDateTime(today));
        // The end bound is the start plus 86400000 ms, so the default window spans exactly one
        // day.
        this.timeend.setText(CheckSumFactory.getDateTime(86400000 + today));
        ListView orderList = (ListView) findViewById(R.id.orderlist);
        this.button2 = (Button) findViewById(R.id.button2);
        this.button3 = (Button) findViewById(R.id.button3);
        PurchaseListAdapter purchaseListAdapter = new PurchaseListAdapter(getActivity());
        this.adapter = purchaseListAdapter;
        orderList.setAdapter(purchaseListAdapter);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject order = (JSONObject) PurchaseListActivity.this.adapter.getItem(position);
                if (order != null) {
                    // Utils.getLongValue converts the checkcode string to a long, which is passed
                    // boxed as "puid". Rows whose adapter item is null are ignored.
                    BaseFragment.showWithArgs(PurchaseListActivity.this.getActivity(), PurchaseActivity.class, "puid", Long.valueOf(Utils.getLongValue(order.optString("checkcode"))));
                }
            }
        });
        this.button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseFragment.show(PurchaseListActivity.this.getActivity(), PurchaseActivity.class);
            }
        });
        this.button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PurchaseListActivity.this.onSearch();
            }
        });
        // Runs the first query with the default bounds set above, so the list is filled before any
        // button is pressed.
        onSearch();
    }

    /**
     * Shows the cached purchase orders made in the range and the result count. A null result shows
     * "0 个结果" but leaves the adapter's earlier data in place.
     */
    public void listOrders(String timestart2, String timeend2) {
        TextView snum = (TextView) findViewById(R.id.searchrst);
        JSONArray jresult = LocalCacher.getPurchaseOrdersList(timestart2, timeend2);
        if (jresult != null) {
            this.adapter.setData(jresult);
            snum.setText((jresult != null ? jresult.length() : 0) + " 个结果");
        } else {
            snum.setText("0 个结果");
        }
        this.adapter.notifyDataSetChanged();
    }

    public void onSearch() {
        // The text of both editors is passed unchanged, so the query receives whatever format the
        // user typed.
        listOrders(this.timestart.getText().toString(), this.timeend.getText().toString());
    }
}
