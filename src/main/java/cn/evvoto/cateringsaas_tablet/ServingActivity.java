/*
 * Lets staff pick a dish from a searchable list and shows each unpaid order still waiting for it.
 * onFragmentCreate loads the dish list into the spinner and a name-to-dish map, and attaches a
 * ServerMenuAdapter. Each selection calls onRefresh, which looks up the chosen dish, joins each of
 * its serving records with its order and passes the unpaid ones to the adapter. The adapter calls
 * onRefresh again after a dish is served.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServingActivity extends BaseFragment implements AdapterView.OnItemSelectedListener {
    TextView textView1 = null;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_serving);

        SearchableSpinner dishesspinner = (SearchableSpinner) findViewById(R.id.dishesspinner);
        JSONArray arr = LocalCacher.getDishesList();

        textView1 = (TextView) findViewById(R.id.textView1);

        Vector<String> arrs = new Vector<>();
        for (int i = 0; i < arr.length(); ++i) {
            try {
                JSONObject object = arr.optJSONObject(i);
                String key = object.optString("name");
                // Dishes are keyed by name. With duplicate names, the later dish replaces the
                // earlier one in the map, while both names stay in the spinner.
                disheslists.put(key, object);
                arrs.add(key);
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }

        ArrayAdapter<String> adapter = new
                ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arrs.toArray(new String[0]));

        dishesspinner.setAdapter(adapter);
        dishesspinner.setTitle("选择商品:");
        dishesspinner.setPositiveButton("确定");

        dishesspinner.setOnItemSelectedListener(this);

        // onRefresh uses order_adapter, so it depends on this assignment having run.
        order_adapter = new ServerMenuAdapter(this);
        ListView waitlist = (ListView) findViewById(R.id.waitlist);
        waitlist.setAdapter(order_adapter);

        textView1.setText("商品");
    }

    /**
     * Name-to-dish lookup filled in onFragmentCreate and read in onRefresh to turn the spinner's
     * text back into a dish.
     */
    HashMap<String, JSONObject> disheslists = new HashMap<>();
    ServerMenuAdapter order_adapter = null;

    public void onRefresh() {
        SearchableSpinner dishesspinner = (SearchableSpinner) findViewById(R.id.dishesspinner);
        String name = dishesspinner.getSelectedItem().toString();
        JSONObject object = disheslists.get(name);

        // Reads the serving records of the dish by its nid. It then copies the desk number, diner
        // count and serve time from each record's order into the record itself, where the adapter
        // reads them.
        JSONArray arr = LocalCacher.searchServer(object.optInt("nid"));
        JSONArray valid_arr = new JSONArray();

        for (int i = 0; i < arr.length(); ++i) {
            try {
                JSONObject menu = arr.optJSONObject(i);
                long orderid = Utils.getLongValue(menu.optString("orderid"));

                JSONObject order = LocalCacher.getOrder("" + orderid);
                // Records whose order is not in the cache are skipped.
                if (order == null) continue;
                menu.put("deskno", order.optInt("deskno"));
                menu.put("consumer", order.optInt("consumer"));

                String servtime = order.optString("servtime");
                // An empty serve time falls back to the custom time, giving the adapter a time to
                // measure the wait from.
                if (servtime.length() == 0) servtime = order.optString("customtime");

                menu.put("servtime", servtime);

                int paied = order.optInt("paied");
                // Only orders whose paied equals 0 are kept in the list.
                if (paied == 0) valid_arr.put(menu);
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }

        order_adapter.update(valid_arr);

    }
}
