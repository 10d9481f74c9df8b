/*
 * Lists the orders that still wait for one dish, one row each, and lets the creator of an order
 * open a dialog to record served portions. ServingActivity builds the row objects and hands them
 * over through update. getView reads each row's desk number, diner count, quantities and serve
 * time, and colours the desk number from the order id. After the dialog finishes, its callback
 * calls the activity's onRefresh, which rebuilds the rows and calls update again.
 */
package cn.evvoto.cateringsaas_tablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DynamicUi;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMenuAdapter extends BaseAdapter {
    JSONArray orders = new JSONArray();
    ServingActivity activity = null;

    public ServerMenuAdapter(ServingActivity act) {
        this.activity = act;
    }

    /**
     * Replaces the whole list and asks the attached list view to rebind every row.
     */
    public void update(JSONArray arr) {
        orders = arr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the texts and the click listener are set again
        // below for each position.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.server_menuitem, null);
        TextView tv_deskno = (TextView) convertView.findViewById(R.id.deskno);
        TextView tv_waitnumber = (TextView) convertView.findViewById(R.id.waitnumber);
        TextView tv_waittime = (TextView) convertView.findViewById(R.id.waittime);
        TextView tv_consumer = (TextView) convertView.findViewById(R.id.consumer);
        final Button button = (Button) convertView.findViewById(R.id.btnserver);
        try {
            JSONObject object = orders.optJSONObject(position);
            tv_deskno.setText(object.optString("deskno"));
            int peron = 0;

            // The diner count only shows for store type 0. In other stores the text is cleared, so
            // a recycled row does not keep an earlier count.
            if (LocalCacher.getStoreType() == 0) {
                peron = object.optInt("consumer");
                tv_consumer.setText("" + peron + "人");
            } else {
                tv_consumer.setText("");
            }

            final double count = Utils.getDoubleValue(object.optString("count"));
            final double comp = Utils.getDoubleValue(object.optString("complete"));
            final double mycomp = Utils.getDoubleValue(object.optString("mycomplete"));
            final double retreat = Utils.getDoubleValue(object.optString("retreat"));

            String servtime = object.optString("servtime");
            final long menuid = Utils.getLongValue(object.optString("checkcode"));
            final long orderid = Utils.getLongValue(object.optString("orderid"));

            int color = CheckSumFactory.getColor(orderid);
            tv_deskno.setBackgroundColor(color);
            long mill = CheckSumFactory.StrToMillion(servtime);
            long now = CheckSumFactory.currentTimeMillis();
            // Minutes waited, by integer division: a serve time 150000 ms ago gives 2.
            long waitTime = (now - mill) / (1000 * 60);
            // Portions not yet served are count minus completed, own completed and returned, e.g.
            // 5 - (2 + 0 + 1) = 2.0. The value is a double, so it prints with a decimal part.
            tv_waitnumber.setText((count - (comp + retreat + mycomp)) + " 个未上.");
            tv_waittime.setText("已等待 " + waitTime + " 分钟.");
            button.setText("传菜");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long myid = CheckSumFactory.getWorkerId();
                    long creatorid = LocalCacher.getOrderCreator(orderid);
                    // Only the worker who created the order may record serving; anyone else gets a
                    // notice and no dialog.
                    if (creatorid != myid) {
                        Util.Denied(activity, "注意",
                                "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
                        return;
                    }

                    // The dialog receives the same remaining quantity that the row text shows, and
                    // its callback reloads the list through the activity.
                    DynamicUi.showSpinnerDialog(activity.getActivity(), "", (count - comp) - mycomp - retreat, menuid, orderid, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.onRefresh();

                        }
                    });
                }
            });
        } catch (Exception ex) {
            // A failing row is logged and returned as far as it was filled.
            _Utils.PrintStackTrace(ex);
        }
        return convertView;
    }


}
