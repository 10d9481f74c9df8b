/*
 * Builds a grouped bar chart of dish sales for a chosen date range, grouped by one of four keys
 * picked in a spinner. A change to either date or to the spinner calls updateView. updateView
 * reads the cached dish records on a background thread through generateDataEntries, then draws
 * them on the UI thread in updateView_core. The field anlyze_mode is shared state: the spinner
 * sets it before updateView, and getKey reads it while the worker thread builds the totals. Each
 * key gets one group of two bars: the summed price and the summed count net of returns.
 */
package cn.evvoto.cateringsaas_tablet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DateTimeSubClass;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalcSisActivity extends BaseFragment {
    BarChart chart;
    DateTimeEdit startdate;
    DateTimeEdit enddate;
    /**
     * Ranges from 0 to 3, matching the spinner positions and the cases of getKey.
     */
    int anlyze_mode = 0;

    /**
     * Holds the chart input: entry[i] is the bar list of series i, and xaxis[n] is the label drawn
     * under the group at x position n.
     */
    static class ChartDataset {
        public ArrayList<BarEntry>[] entry;
        public String[] xaxis;

        /**
         * Allocates len empty series lists. generateDataEntries calls it with 2, one list for
         * price totals and one for count totals, so entry must exist before any add.
         */
        void createEntry(int len) {
            entry = new ArrayList[len];
            for (int i = 0; i < len; i++) {
                entry[i] = new ArrayList<>();
            }
        }
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_sis);

        // Leaves at once when sale analysis is not enabled, before any view is looked up, so no
        // listener is set and updateView never runs.
        if (!CheckSumFactory.isSaleAnalysis()) {
            finish();
            return;
        }

        chart = (BarChart) findViewById(R.id.barchart);
        startdate = (DateTimeEdit) findViewById(R.id.startdate);
        enddate = (DateTimeEdit) findViewById(R.id.enddate);

        long millis = CheckSumFactory.currentTimeMillis();
        // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000, so the default range
        // ends now and starts a week earlier.
        long one_week = 604800000;
        startdate.setDefault(CheckSumFactory.getDateTime(millis - one_week));
        enddate.setDefault(CheckSumFactory.getDateTime(millis));

        // Both date fields share one listener, so editing either end redraws the chart with the
        // current range.
        startdate.setListener(datelis);
        enddate.setListener(datelis);

        // These labels' positions 0 to 3 become anlyze_mode and match the cases in getKey: dish
        // name, category, price, business.
        String[] consumptions = new String[]{"商品名", "商品分类", "商品价格", "商家"};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, consumptions);

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        // The position is stored before updateView, so the worker thread's getKey sees the new
        // grouping.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                anlyze_mode = position;
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    DateTimeSubClass.OnDateTimeChangeListener datelis = new DateTimeSubClass.OnDateTimeChangeListener() {
        @Override
        public void OnDateTimeChange(long timemillion) {
            updateView();
        }
    };


    /**
     * Returns the grouping key of one record under the current anlyze_mode. In the price mode, the
     * value from Utils.getDoubleValue is turned back into text by Java double concatenation, so
     * two price strings that yield the same double share one key and one bar.
     */
    String getKey(JSONObject object) {
        String key = "";
        switch (anlyze_mode) {
            case 0:
                key = object.optString("dishesname");
                break;
            case 1:
                key = object.optString("category");
                break;
            case 2:
                key = "" + Utils.getDoubleValue(object.optString("price"));
                break;
            case 3:
                key = object.optString("business");
                break;
        }

        return key;
    }


    /**
     * Reads the cached dish records for the text of both date fields and sums two values per key:
     * price, and count minus retreat. Example: two rows with key A, prices 10 and 15, counts 3 and
     * 2, retreats 1 and 0, give a price total of 25 and a count total of 4 for A.
     */
    ChartDataset generateDataEntries() {
        JSONArray arr = LocalCacher.getDishMenus(startdate.getText().toString(), enddate.getText().toString());

        ChartDataset dataset = new ChartDataset();
        dataset.createEntry(2);

        Map<String, Double> xdata_set = new HashMap<String, Double>();
        Map<String, Double> ydata_set = new HashMap<String, Double>();

        for (int i = 0; i < arr.length(); ++i) {
            try {
                JSONObject object = arr.optJSONObject(i);
                // Non-object elements are skipped. An exception inside one row is logged and only
                // that row is dropped, because the map updates come last in the try block.
                if (object == null) continue;
                String date = object.optString("mdate");
                long millon = CheckSumFactory.StrToMillion(date);
                Date d = new Date(millon);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);

                double count = Utils.getDoubleValue(object.optString("count"));
                double refound = Utils.getDoubleValue(object.optString("retreat"));
                double valid_count = count - refound;
                double prioce = Utils.getDoubleValue(object.optString("price"));
                String key = getKey(object);

                // The first row with a key stores its values and later rows add onto them. Both
                // maps always get the same keys, so xmap below also covers every key of ydata_set.
                if (xdata_set.containsKey(key)) {
                    xdata_set.put(key, xdata_set.get(key) + prioce);
                    ydata_set.put(key, ydata_set.get(key) + valid_count);
                } else {
                    xdata_set.put(key, prioce);
                    ydata_set.put(key, valid_count);
                }


            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }

        // Gives each key an x position in keySet iteration order, which HashMap leaves
        // unspecified. xmap records that position so labels and both bar series stay aligned.
        Set<String> set = xdata_set.keySet();
        dataset.xaxis = new String[set.size()];
        int index = 0;
        Map<String, Integer> xmap = new HashMap<String, Integer>();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            dataset.xaxis[index] = (String) it.next();
            xmap.put(dataset.xaxis[index], index);
            index++;
        }

        // Each BarEntry takes its x from xmap, so the bar for key k sits at the same index as its
        // label in xaxis, whatever order the map yields entries in.
        for (Map.Entry<String, Double> entry : xdata_set.entrySet()) {
            String k = entry.getKey();
            Double v = entry.getValue();
            dataset.entry[0].add(new BarEntry(xmap.get(k), (float) v.doubleValue()));
        }

        for (Map.Entry<String, Double> entry : ydata_set.entrySet()) {
            String k = entry.getKey();
            Double v = entry.getValue();
            dataset.entry[1].add(new BarEntry(xmap.get(k), (float) v.doubleValue()));
        }

        return dataset;
    }

    /**
     * Shows a wait dialog and builds the dataset off the UI thread. It then posts the drawing and
     * the dismissal back to the UI thread, where chart views must be touched.
     */
    void updateView() {
        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText("加载中...");
        new Thread() {
            @Override
            public void run() {
                final ChartDataset entries = generateDataEntries();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView_core(entries);
                        pv.dismiss();
                    }
                });
            }
        }.start();
    }

    void updateView_core(final ChartDataset entries) {
        // Money formatter. Values of 10000 or more are shown in units of ten thousand with 万元, so
        // 25000 is passed to doubleToString as 2.5. Smaller values are truncated to an int, so
        // 123.9 shows as 123元.
        ValueFormatter iValueFormatter_f2 = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >= 10000) return CheckSumFactory.doubleToString(value / 10000) + "万元";
                return String.format("%d元", (int) value);
            }
        };

        // Truncates counts to an int before formatting, so 4.5 shows as 4项(次).
        ValueFormatter iValueFormatter_count = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%d项(次)", (int) value);
            }
        };

        BarDataSet set1 = new BarDataSet(entries.entry[0], "金额");
        set1.setColor(Color.rgb(104, 241, 175));
        set1.setValueTextColor(Color.rgb(104, 241, 175));
        set1.setFormLineWidth(0.0f);

        BarDataSet set2 = new BarDataSet(entries.entry[1], "数量");
        set2.setColor(Color.rgb(164, 228, 251));
        set2.setValueTextColor(Color.rgb(164, 228, 251));
        set2.setFormLineWidth(0.0f);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        BarData data = new BarData(dataSets);
        float groupSpace = 0.3f;
        // With two series and a group space of 0.3, each bar is (1 - 0.3) / 2 = 0.35 wide, so one
        // group is exactly 1.0 x unit wide.
        float barWidth = (1 - groupSpace) / (dataSets.size());
        data.setBarWidth(barWidth);


        // groupBars lays out group i over one unit starting at startlabel + i. Here startlabel =
        // -0.15 - 0.35 = -0.5, so group i spans -0.5 + i to 0.5 + i and is centred on x = i, the
        // index of its label.
        float startlabel = -0.15f - barWidth;
        data.groupBars(startlabel, groupSpace, 0f);

        chart.setData(data);
        chart.getDescription().setText("收入分析");
        chart.invalidate();

        chart.setBackgroundColor(Color.TRANSPARENT);

        chart.getLegend().setTextColor(Color.WHITE);

        // The left axis starts at zero, and both y axes use the money formatter.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setTextSize(12);
        chart.getAxisLeft().setTextColor(Color.WHITE);

        chart.getAxisRight().setTextSize(12);
        chart.getAxisRight().setTextColor(Color.WHITE);

        set1.setValueFormatter(iValueFormatter_f2);
        set2.setValueFormatter(iValueFormatter_count);

        chart.getAxisLeft().setValueFormatter(iValueFormatter_f2);
        chart.getAxisRight().setValueFormatter(iValueFormatter_f2);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelRotationAngle(-60);
        xAxis.setGranularity(1f); // one label per key
        // Asks for as many labels as there are groups; with granularity 1 each label falls on one
        // key index.
        xAxis.setLabelCount(entries.xaxis.length);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an x value back to its key label. Values outside 0 to length - 1, such as
                // -1 or the length itself, get an empty label.
                int index = (int) value;
                if (index < 0 || index >= entries.xaxis.length)
                    return "";
                else return entries.xaxis[index];
            }
        });


        // Animates over 500 ms to a scale of 1 on both axes, centred at x 0, y 0 on the left axis,
        // which resets any earlier zoom.
        chart.zoomAndCenterAnimated(1, 1, 0, 0, YAxis.AxisDependency.LEFT, 500);
    }
}
