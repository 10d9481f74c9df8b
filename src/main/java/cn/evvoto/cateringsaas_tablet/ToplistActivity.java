/*
 * Builds a sales ranking for a chosen date range and shows it through a TopListAdapter. Changing
 * either date or the grouping spinner calls updateView. updateView loads library prices and
 * deposit data on a background thread, then on the UI thread stores them in fields and runs
 * generateDataEntries. That method sums the sold quantity, price and cost of each dish row under a
 * key chosen by anlyze_mode, adds deposit withdrawals as negative counts, and sorts the rows by
 * count, largest first. generateDataEntries relies on deposit_data having been stored before it
 * runs.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.appdata.TopListAdapter;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DateTimeSubClass;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToplistActivity extends BaseFragment  {

    /**
     * Holder for chart rows; createEntry must run before entry is used, and generateDataEntries
     * fills only entry[0].
     */
    static class ChartDataset {
        public ArrayList<SortableItem>[] entry;
        public String[] xaxis;

        void createEntry(int nNum) {
            entry = new ArrayList[nNum];
            for (int i = 0; i < nNum; i++) {
                entry[i] = new ArrayList<SortableItem>();
            }
        }
    }
    /**
     * One aggregated row of the ranking, created once per key in generateDataEntries; count, price
     * and cost are running sums over every matching row.
     */
    public static class SortableItem implements Comparable<SortableItem>{
        public double count;
        public double price;
        public double cost;
        // 0: no cost, 1: own cost price, 2: cost derived from library price
        public int costtype = 0;
        public String key;
        public String unit;
        /**
         * Compares the other item's count with this one's, which reverses the natural order so
         * sorting puts larger counts first: counts 3 and 5 sort as 5, 3. BigDecimal compares the
         * two doubles exactly.
         */
        @Override
        public int compareTo(SortableItem another) {
            BigDecimal b1 = new BigDecimal(another.count);
            BigDecimal b2 = new BigDecimal(this.count);
            return b1.compareTo(b2);
        }
    }

    DateTimeEdit etc;
    DateTimeEdit stc;

    ListView chart;

    /**
     * Grouping mode, equal to the spinner position: 0 dish name, 1 category, 2 unit price; read by
     * getKey.
     */
    int anlyze_mode = 0;
    /**
     * Null until the first background load started by updateView has finished.
     */
    JSONObject deposit_data = null;
    /**
     * Library records keyed by id. updateView merges into this map and never clears it, so ids
     * from earlier loads remain. It prices dishes that have no cost of their own.
     */
    Map<Integer, JSONObject> _library_list = new HashMap<>();

    TopListAdapter _adapter;

    /**
     * A change to either date reloads the ranking; the new time value is ignored because
     * updateView reads both fields directly.
     */
    DateTimeSubClass.OnDateTimeChangeListener datelis =  new DateTimeSubClass.OnDateTimeChangeListener(){

        @Override
        public void  OnDateTimeChange(long millionSecondsFromEpoch){
            updateView();
        }
      };

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toplist);
        // Closes the screen before any view is wired when the sale analysis check fails.
        if (!CheckSumFactory.isSaleAnalysis()) {
            finish();
            return;
        }
        chart = (ListView)findViewById(R.id.barchart);
        stc = (DateTimeEdit)findViewById(R.id.startdate);
        etc = (DateTimeEdit) findViewById(R.id.enddate);
        // the last 7 days up to now, as the other statistics screens
        stc.setDefault(CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() - 604800000L));
        etc.setDefault(CheckSumFactory.getDateTime());
        stc.setListener(datelis);
        etc.setListener(datelis);

        // The labels are in the same order as the anlyze_mode values handled in getKey.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,new String[]{"商品名","商品分类","商品单价"});

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                anlyze_mode = position;
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        _adapter = new TopListAdapter(getActivity());
        chart.setAdapter(_adapter);
    }
    /**
     * Returns the grouping key of one sales row under the current mode. In mode 2 the unit price
     * is formatted and given a currency suffix, so all dishes with the same price share one row.
     * An unknown mode returns an empty key, which merges every row into one.
     */
    String getKey(JSONObject dish) {
        switch (anlyze_mode) {
            case 0:
                return dish.optString("dishesname");
            case 1:
                return dish.optString("category");
            case 2:
                return CheckSumFactory.doubleToString(Utils.getDoubleValue(dish.optString("single"))) +  " 元" ;

            default:
                return "";
        }
    }
    ChartDataset generateDataEntries() {
        JSONArray dishmenus = LocalCacher.getDishMenus(stc.getText().toString(),
                etc.getText().toString());
        // This local named chart hides the ListView field of the same name inside this method.
        ChartDataset chart = new ChartDataset();
        chart.createEntry(2);
        Map<String, SortableItem> salesmap = new HashMap<String, SortableItem>();
        // Per-call cache of dish records by id, so each dish is read from LocalCacher once; a null
        // lookup is not cached and is tried again on the next row with that id.
        Map<Integer, JSONObject> disghes_list = new HashMap<>();
        for (int i = 0; i < dishmenus.length(); i++) {
            try {
                JSONObject dishjson = dishmenus.optJSONObject(i);
                if (dishjson == null) continue;

                java.util.Date d = new java.util.Date(CheckSumFactory.StrToMillion( dishjson.optString("mdate")));

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);

                double count;
                int did = dishjson.optInt("dishes");

                // Net quantity is sold minus returned; rows with nothing left, for example count 2
                // and retreat 2, are skipped.
                count = Utils.getDoubleValue(dishjson.optString("count"))
                        - Utils.getDoubleValue(dishjson.optString("retreat"));
                if (count <= 0) continue;
                BigDecimal price = BigDecimal.valueOf(Utils.getDoubleValue(dishjson.optString("price")));
                String unit = dishjson.optString("unit");
                String key = getKey(dishjson);
                SortableItem data = salesmap.get(key);
                if (data == null) {
                    data = new SortableItem();
                    data.key = key;
                    data.unit = unit;
                    salesmap.put(key, data);
                }

                data.count = data.count + count;
                // The row's price is added once, whatever its count.
                data.price += price.doubleValue();

                JSONObject disjson = disghes_list.get(did);
                if (disjson == null) {
                    disjson = LocalCacher.getDisheByNId(did);
                    if (disjson != null) disghes_list.put(did, disjson);
                }

                if (disjson != null) {
                    double cost = Utils.getDoubleValue(disjson.optString("cost", "0"));
                    // A zero cost on the dish falls back to the linked library price times lrate.
                    // With library price 10 and lrate 0.5 the cost is 5, and a count of 3 adds 15
                    // to data.cost. Without a loaded library the cost stays 0 and costtype is left
                    // as it was.
                    if (cost == 0) {
                        int lid = disjson.optInt("lid");
                        if (lid != 0) {
                            JSONObject library = _library_list.get(lid);
                            if (library != null) {
                                double nrate = disjson.optDouble("lrate");
                                cost = library.optDouble("price") * nrate;
                                data.costtype = 2;
                            }
                        }
                    } else {
                        // costtype is overwritten by each row that has a cost, so it reflects the
                        // last such row for this key.
                        data.costtype = 1;
                    }
                    data.cost += (cost*count);
                }
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }

        // deposit_data and _library_list are loaded by the background thread in updateView and
        // stored on the UI thread just before this runs.
        JSONArray accounts = deposit_data.optJSONArray("accounts");
        JSONArray logs = deposit_data.optJSONArray("logs");
        Map<Integer, JSONObject> accmap = new HashMap<>();
        if (accounts != null) {
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject acc = accounts.optJSONObject(i);
                if (acc == null) continue;
                accmap.put(acc.optInt("id"), acc);
            }

            // Withdrawals from prepaid deposits are listed per product with negative counts
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.optJSONObject(i);
                if (log == null) continue;

                // Each log is matched to its account through did; logs with no known account are
                // skipped.
                JSONObject acc = accmap.get(log.optInt("did"));
                if (acc == null) continue;
                String key = "预存取出:" + acc.optString("product", "未知");
                SortableItem data = salesmap.get(key);
                if (data == null) {
                    data = new SortableItem();
                    data.key = key;
                    data.unit = "";
                    salesmap.put(key, data);
                }

                // The withdrawn amount lowers the count, so an amount of 2 on a new key gives
                // count -2; price is reset to 0 on every log.
                data.count -= Utils.getDoubleValue(log.optString("amount"));
                data.price = 0;
            }
        }

        for (Map.Entry<String, SortableItem> entry : salesmap.entrySet()) {
            SortableItem sitem = entry.getValue();
            chart.entry[0].add(sitem);
        }
        // Sorting uses compareTo, so the largest counts come first and withdrawal rows with
        // negative counts end up last.
        Collections.sort(chart.entry[0]);

        return chart;
    }
    /**
     * Each call starts a new thread and shows a wait dialog. The thread fetches library and
     * deposit data, marks the dialog done and lets it close after 2000 ms. It then posts the field
     * updates and the list rebuild to the UI thread, where generateDataEntries reads those fields.
     * When calls overlap, each one posts its own result, and the last to finish sets the list.
     */
    void updateView() {
        final ProgressView pv = ProgressView.showWait(this, -1L);
        pv.setTitleText("加载中...");
        Thread thread = new Thread() {
            public void run() {
                JSONArray libraries = Synchronizer.listLibrary(false);
                // Filled off the UI thread in a local map and merged into _library_list only
                // inside the posted Runnable, so that field is written on the UI thread.
                final Map<Integer, JSONObject> loaded = new HashMap<>();
                if (libraries != null) {
                    for (int i = 0; i < libraries.length(); i++) {
                        JSONObject jsonmember = libraries.optJSONObject(i);
                        if (jsonmember == null) continue;
                        loaded.put(jsonmember.optInt("id"), jsonmember);
                    }
                }
                final JSONObject deposit = Synchronizer.synchroniz_deposit_data(stc.getText().toString(), etc.getText().toString());
                pv.showResult(true, true);
                pv.dismissAfter(2000);

                runOnUiThread(new Runnable() {
                    public void run() {
                        _library_list.putAll(loaded);
                        deposit_data = deposit;
                        ChartDataset dataSet = generateDataEntries();
                        _adapter.update(dataSet.entry[0]);
                    }
                });
                super.run();
            }
        };
        thread.start();
    }
}
