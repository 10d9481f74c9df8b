/*
 * Shows a sales-analysis bar chart of menu items ordered in a date range, with summed price and
 * summed count per group. A spinner picks the grouping field. Changing either date or the spinner
 * calls updateView, which builds a ChartDataset from LocalCacher.getDishMenus on a worker thread
 * and draws it on the UI thread. The screen closes at once if sales analysis is not enabled.
 */
package cn.evvoto.cateringsaas_tablet;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeSisActivity extends BaseFragment {

    /**
     * entry[0] holds summed amounts and entry[1] summed counts; xaxis[i] is the label of the bars
     * placed at x = i.
     */
    static class ChartDataset{
        public ArrayList<BarEntry>[] entry;
        public String[] xaxis;

        void createEntry(int n){
            entry = new ArrayList[n];
            for(int i=0;i<n;i++){
                entry[i] = new ArrayList<BarEntry>();
            }
        }

    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_income_sis);
        // Checked before any view is looked up, so a disabled feature never builds the chart.
        if(!CheckSumFactory.isSaleAnalysis()){
            finish();
            return;
        }
        chart = (BarChart)findViewById(R.id.barchart);
        startdate = (DateTimeEdit)findViewById(R.id.startdate);
        enddate= (DateTimeEdit)findViewById(R.id.enddate);
        // the last 7 days up to now, as the other statistics screens
        startdate.setDefault(CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() - 604800000L));
        enddate.setDefault(CheckSumFactory.getDateTime());
        startdate.setListener(datelis);
        enddate.setListener(datelis);

        // Item order matches the cases in getKey: 0 dish name, 1 category, 2 price, 3 merchant.
        String[] item_list= {"商品名","商品分类","商品价格","商家"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, item_list);

        Spinner spinner = (Spinner)findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index becomes the grouping mode used by getKey on the next rebuild.
                anlyze_mode = position;
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    BarChart chart;
    DateTimeEdit startdate;
    DateTimeEdit enddate;
    int anlyze_mode = 0;

    /**
     * Returns the field that decides which bar a row adds to. In price mode the text is parsed and
     * reprinted as a double, so price strings that parse to the same number share a bar. An
     * unknown mode puts every row under "".
     */
    String getKey(JSONObject p){
        switch(anlyze_mode){
            case 0:
                return p.optString("dishesname");
            case 1:
                return p.optString("category");
            case 2:
                return Utils.getDoubleValue(p.optString("price"))+"";
            case 3:
                return p.optString("business");
        }
        return "";
    }

    DateTimeSubClass.OnDateTimeChangeListener datelis = new DateTimeSubClass.OnDateTimeChangeListener() {
        @Override
        public void OnDateTimeChange(long millionsecond) {
            updateView();
        }
    };

    /**
     * Rows with the same key are merged: prices are summed as given, not multiplied by count. For
     * example, two "Tea" rows with price 5 and 8 and counts 1 and 2 give an amount of 13.0 and a
     * count of 3.
     */
    ChartDataset generateDataEntries(){
        JSONArray data = LocalCacher.getDishMenus(startdate.getText().toString(), enddate.getText().toString());
        ChartDataset ret = new ChartDataset();
        ret.createEntry(2);
        HashMap<String,Double> keys = new HashMap<>();
        HashMap<String,Integer> keys_p = new HashMap<>();
        for(int loop=0;loop<data.length();loop++){
            try {
                JSONObject p = data.optJSONObject(loop);
                if (p != null) {
                    String date = p.optString("mdate");

                    Date d = new Date(CheckSumFactory.StrToMillion(date));

                    Calendar c = Calendar.getInstance();
                    c.setTime(d);


                    // A missing count reads as 0, so the row still adds its price.
                    int count = p.optInt("count");
                    double _price = Utils.getDoubleValue(p.optString("price"));

                    String key = getKey(p);
                    if(keys.containsKey(key)){
                        keys.put(key,keys.get(key)+_price);
                        keys_p.put(key,keys_p.get(key)+count);
                    }else{
                        keys.put(key,_price);
                        keys_p.put(key,count);
                    }

                }
            }catch(Exception e){
                // A malformed row is logged and skipped; the rest of the loop continues.
                _Utils.PrintStackTrace(e);
            }
        }

        // X positions follow HashMap iteration order, so bar order is not sorted; key_xaxis makes
        // both datasets use the same position per key.
        Set<String> datas = keys.keySet();
        ret.xaxis = new String[datas.size()];
        HashMap<String,Integer> key_xaxis = new HashMap<>();
        {
            int i=0;
            for (String k : datas) {
                ret.xaxis[i]=k;
                key_xaxis.put(ret.xaxis[i], i);
                i++;
            }
        }

        for (Map.Entry<String,Double> entry:keys.entrySet()) {
            String k = entry.getKey();
            double p= entry.getValue();
            // Both maps are filled with the same keys, so the lookup always finds an index.
            ret.entry[0].add(new BarEntry(key_xaxis.get(k),(float)p));
        }

        for (Map.Entry<String,Integer> entry:keys_p.entrySet()) {
            String k = entry.getKey();
            int p= entry.getValue();
            ret.entry[1].add(new BarEntry(key_xaxis.get(k),(float)p));
        }

        return ret;
    }

    void updateView(){
        // A wait of -1 stays up until dismissed after drawing; chart views are touched only inside
        // runOnUiThread.
        final ProgressView pv = ProgressView.showWait(this,-1);
        pv.setTitleText("加载中...");
        Thread thr = new Thread(){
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
        };
        thr.start();
    }

    void updateView_core(final ChartDataset entries){
        BarDataSet set = new BarDataSet(entries.entry[0], "金额");
        set.setColor(-9899601);
        set.setValueTextColor(-9899601);
        set.setFormLineWidth(0);

        ValueFormatter amountFormatter = new ValueFormatter() {
            public String getFormattedValue(float value) {
                // Amounts of 10000 or more are shown in units of ten thousand, e.g. 25000 becomes
                // doubleToString(2.5)+"万元"; smaller values are truncated to whole yuan.
                if(value >= 10000){
                    return CheckSumFactory.doubleToString(value/10000.0f)+"万元";
                }else{
                    return String.format("%d元",(int)value);
                }

            }
        };
        ValueFormatter countFormatter = new ValueFormatter() {
            public String getFormattedValue(float value) {

                return String.format("%d项(次)",(int)value);
            }
        };
        set.setValueFormatter(amountFormatter);

        BarDataSet set1 = new BarDataSet(entries.entry[1], "数量");
        set1.setColor(-5970693);
        set1.setValueTextColor(-5970693);
        set1.setFormLineWidth(0);
        set1.setValueFormatter(countFormatter);

        List<IBarDataSet> dataset = new ArrayList<>();

        dataset.add(set);
        dataset.add(set1);
        BarData data = new BarData(dataset);
        // With two sets each bar is 0.35 wide, so a group is 0.35*2+0.3 = 1.0, one x step.
        float barWidth = 0.7f / (float)dataset.size(); // x2 dataset
        float groupSpace = 0.3f;
        data.setBarWidth(barWidth); // set the width of each bar

        // The first group starts at -0.15-0.35 = -0.5, so group i spans i-0.5 to i+0.5 and is
        // centred on its label.
        data.groupBars(-0.15f - barWidth, groupSpace, 0f);


        chart.setData(data);
        chart.setBackgroundColor(0);
        chart.getLegend().setTextColor(0xffffffff);
        chart.invalidate();
        chart.getAxisLeft().setTextSize(12);
        chart.getAxisLeft().setTextColor(0xffffffff);
        chart.getAxisRight().setTextSize(12);
        chart.getAxisRight().setTextColor(0xffffffff);

        // Both y axes format ticks with the amount formatter.
        chart.getAxisLeft().setValueFormatter(amountFormatter);
        chart.getAxisRight().setValueFormatter(amountFormatter);
        final XAxis x = chart.getXAxis();
        x.setTextSize(12);
        x.setTextColor(0xffffffff);
        // Granularity 1 keeps axis labels on whole x positions, which are the label indices.
        x.setGranularity(1.0f);

        x.setLabelCount(entries.xaxis.length);
        x.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The index is truncated back into xaxis; anything outside the array shows no
                // label.
                int idx = (int)value;
                if(idx>=0 && idx<entries.xaxis.length ){
                    return entries.xaxis[idx];
                }
                return "";
            }
        });

    }
}
