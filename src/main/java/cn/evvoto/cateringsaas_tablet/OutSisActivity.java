/*
 * Shows a bar chart of expenditure records (type 0) between the start and end dates, grouped by
 * the key chosen in the spinner. Each record's expense item is resolved through iecategorys, a map
 * from checksum to item JSON filled once at creation. Changing either date or the spinner calls
 * updateView, which asks generateDataEntries to sum amount and count per key and then draws an
 * amount bar and a count bar side by side for each key, labelled with that key.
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

public class OutSisActivity extends BaseFragment {
    int anlyze_mode=0;
    BarChart chart;
    DateTimeEdit startdate,enddate;
    HashMap<String,JSONObject> iecategorys=new HashMap<>();
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_out_sis);
        // Without sale analysis enabled the screen closes before any view is looked up, so none of
        // the fields below are set.
        if(CheckSumFactory.isSaleAnalysis() == false){
            finish();
            return;
        }
        chart=(BarChart) findViewById(R.id.barchart);
        startdate=(DateTimeEdit) findViewById(R.id.startdate);
        enddate=(DateTimeEdit) findViewById(R.id.enddate);
        // the last 7 days up to now, as the other statistics screens
        startdate.setDefault(CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() - 604800000L));
        enddate.setDefault(CheckSumFactory.getDateTime());
        // Spinner positions 0, 1 and 2 match the cases in getKey: group by item name, by item
        // category, or by the record amount itself.
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,new String[]{"名称","分类","金额"});
        Spinner spinner=(Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                anlyze_mode=i;
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        JSONArray expenditure_names=LocalCacher.expenditure_name_getAllExpenditureName(0);

        // Items are keyed by checksum, the value that expenditure records hold in their ieid
        // field; an entry that fails is logged and skipped.
        for(int i=0;i<expenditure_names.length();++i){
            try {
                JSONObject iecatrgory=expenditure_names.optJSONObject(i);
                iecategorys.put(iecatrgory.optString("checksum"),iecatrgory);
            }
            catch (Exception ex){
                _Utils.PrintStackTrace(ex);
            }
        }
        startdate.setListener(datelis);
        enddate.setListener(datelis);
    }

    DateTimeSubClass.OnDateTimeChangeListener datelis=new DateTimeSubClass.OnDateTimeChangeListener() {
        @Override
        public void OnDateTimeChange(long v) {
            updateView();
        }
    };

    static class ChartDataset{
        public ArrayList<BarEntry>[] entry;
        public String [] xaxis;
        void createEntry(int count){
            entry = new ArrayList[count];
            for (int i = 0; i < entry.length; i++)
                entry[i] = new ArrayList<>();
        }
    }

    /**
     * Maps one record to its grouping key for the current mode. An ieid that matches no loaded
     * item, and any unknown mode, give the empty string, so all such records share one bar with an
     * empty label. In mode 2 the key is the parsed amount as text, so two records of 12.5 form one
     * bar.
     */
    String getKey(JSONObject out){
        switch (anlyze_mode){
            case 0:
                JSONObject iecategory=iecategorys.get(out.opt("ieid"));
                if(iecategory!=null)
                    return iecategory.optString("name");
                else
                    return "";
            case 1:
                iecategory=iecategorys.get(out.opt("ieid"));
                if(iecategory!=null)
                    return iecategory.optString("category");
                else
                    return "";
            case 2:
                return ""+ Utils.getDoubleValue(out.optString("amount"));
        }
        return "";
    }

    /***
     * 按当前分析模式的键聚合数据集，生成金额与数量两组entry
     */
    IncomeSisActivity.ChartDataset generateDataEntries() {
        //查询数据集
        JSONArray dishmenus = LocalCacher.expenditure_getIes(0, null, startdate.getText().toString(), enddate.getText().toString(), null, false);
        // Entry list 0 holds summed amounts and list 1 summed counts.
        IncomeSisActivity.ChartDataset cds = new IncomeSisActivity.ChartDataset();
        cds.createEntry(2);
        //用哈希表按键聚合金额和数量
        HashMap<String,Double> values=new HashMap<>();
        HashMap<String,Integer> titles=new HashMap<>();
        //遍历数据集并做聚合处理


        for (int i = 0; i < dishmenus.length(); ++i) {
            try {
                JSONObject one_data = dishmenus.optJSONObject(i);
                if (one_data == null)
                    continue;

                String mdate = one_data.optString("mdate");
                long date_mills = CheckSumFactory.StrToMillion(mdate);
                Date date = new Date(date_mills);
                Calendar calc = Calendar.getInstance();
                calc.setTime(date);
                int count=one_data.optInt("count");
                double price=Utils.getDoubleValue(one_data.optString("amount"));
                String key=getKey(one_data);
                // Both maps gain a key together, so they hold the same keys; records (A, 10, count
                // 2), (A, 5.5, count 1), (B, 3, count 4) give values A=15.5, B=3 and titles A=3,
                // B=4.
                if(values.containsKey(key)){
                    values.put(key,values.get(key)+price);
                    titles.put(key,titles.get(key)+count);
                }
                else{
                    values.put(key,price);
                    titles.put(key,count);
                }

            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        // Each key gets an x index in the map's iteration order, which is not sorted by name or
        // value; dims lets both loops below put a key's amount and count at the same index.
        Set<String> keys=values.keySet();
        cds.xaxis=new String[keys.size()];
        HashMap<String,Integer> dims=new HashMap<>();
        int i=0;
        for(String key:keys) {
            cds.xaxis[i] = key;
            dims.put(cds.xaxis[i],i);
            i++;
        }
        for (Map.Entry<String,Double> date_entry : values.entrySet()) {
                String date = date_entry.getKey();
                Double price_acc = date_entry.getValue();
                //求出现在的x轴上的偏移坐标
                int xaxis = dims.get(date);
                cds.entry[0].add(new BarEntry(xaxis,price_acc.floatValue()));
        }

        for (Map.Entry<String, Integer> date_entry : titles.entrySet()) {
            String date = date_entry.getKey();
            Integer price_acc = date_entry.getValue();
            //求出现在的x轴上的偏移坐标
            int xaxis = dims.get(date);
            cds.entry[1].add(new BarEntry(xaxis, price_acc));
        }
        return cds;
    }
    /**
     * Rebuilds the whole chart from the database on every call.
     */
    void updateView(){
        IncomeSisActivity.ChartDataset cds = generateDataEntries();
        BarDataSet set1 = new BarDataSet(cds.entry[0], "金额");
        set1.setColor(0xFF68F1AF);
        set1.setFormLineWidth(0f);

        BarDataSet set2 = new BarDataSet(cds.entry[1], "数量");
        set2.setColor(0xFFA4E4FB);
        set2.setFormLineWidth(0f);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        BarData data = new BarData(dataSets);
        float groupSpace = 0.3f;
        float barSpace = 0f;
        // With two sets and groupSpace 0.3 each bar is 0.35 wide, so a group spans 2 × 0.35 + 0.3
        // = 1.0 unit.
        float barWidth = (1f - groupSpace) / dataSets.size();

        data.setBarWidth(barWidth); // set the width of each bar
        // Starting at -0.35 - 0.15 = -0.5 centres group i on x = i, with the amount bar at i -
        // 0.175 and the count bar at i + 0.175; groupBars replaces the x values set earlier,
        // placing entries by their position in each list.
        data.groupBars(0f - barWidth - groupSpace / 2f, groupSpace, barSpace); // performing the grouping

        chart.setData(data);
        chart.setBackgroundColor(0);
        chart.invalidate();
        chart.setBackgroundColor(0XFFFFFFFF);
        XAxis xaxis = chart.getXAxis();
        // Granularity 1 with one label per key keeps labels on whole numbers, which the formatter
        // maps to xaxis entries.
        xaxis.setGranularity(1f);
        xaxis.setLabelCount(cds.xaxis.length);
        xaxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates toward zero, and indices outside the key range get an empty
                // label.
                int index = (int) value;
                if (index < 0 || index >= cds.xaxis.length) {
                    return "";
                } else
                    return cds.xaxis[index];
            }
        });
    }
}
