/*
 * Charts income or expense records from the local cache for a chosen date range, grouped by item
 * name, member, one of three category levels or amount. onFragmentCreate loads the category table
 * and wires a mode spinner, a member spinner and two date editors. Every change reaches
 * updateView, which records the member filter and starts updateView_proc. That call builds sums
 * and counts per group off the UI thread in generateDataEntries and then draws them as grouped
 * bars or an amount pie. getKey reads the shared anlyze_mode and iecategorys, and
 * generateDataEntries reads the shared selWorker.
 */
package cn.evvoto.cateringsaas_tablet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class IESisActivity extends BaseFragment {

    /**
     * Bar modes use 0–5 directly. The pie positions 6–9 are shifted down by 5, so pie charts only
     * ever use modes 1–4.
     */
    int anlyze_mode = 0;//0-项目/名称=支出项目  1-人员 2-大类 3-大类1 4-大类2 5-金额
    /**
     * Read from the "exp" argument and passed to every LocalCacher query, so categories and
     * records come from the same side. It also picks the chart title in getIETitle.
     */
    int iemode = 0;//支出/收入 0=支出
    BarChart chart;
    PieChart piechart;
    Spinner spinnerper;
    DateTimeEdit startdate;
    DateTimeEdit enddate;
    /**
     * Category records keyed by their "checksum" field. getKey looks up a record's "ieid" here to
     * find its name and category levels.
     */
    HashMap<String, JSONObject> iecategorys = new HashMap<>();

    /**
     * Holds parallel series for one chart. Index 0 holds amount sums and index 1 holds record
     * counts, and both are positioned by index into xaxis.
     */
    static class ChartDataset {
        public ArrayList<BarEntry>[] entry;
        public ArrayList<PieEntry>[] pie_entry;
        public String[] xaxis;

        /**
         * Allocates the bar and pie list arrays with the same length and fills each slot with an
         * empty list, so callers can add entries without null checks.
         */
        void createEntry(int entity) {
            entry = new ArrayList[entity];
            pie_entry = new ArrayList[entity];
            for (int i = 0; i < entity; i++) {
                entry[i] = new ArrayList<>();
                pie_entry[i] = new ArrayList<>();
            }
        }
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ie_sis);
        if (!CheckSumFactory.isBillingManagement()) {
            finish();
            return;
        }
        iemode = getIntArg("exp", iemode);
        chart = this.findViewById(R.id.barchart);
        piechart = findViewById(R.id.piechart);
        startdate = findViewById(R.id.startdate);
        enddate = findViewById(R.id.enddate);
        long currentms_time = CheckSumFactory.currentTimeMillis();
        // default range: the last 7 days
        startdate.setDefault(CheckSumFactory.getDateTime(currentms_time - 604800000L));
        enddate.setDefault(CheckSumFactory.getDateTime(currentms_time));

        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{
                    "名称", "成员", "分类", "分类1", "分类2", "金额",
                    "成员比例", "分类比例", "分类1比例", "分类2比例"
            });
            spinnerper = findViewById(R.id.spinnerper);
            Spinner spinner = findViewById(R.id.spinner);
            spinner.setAdapter(adapter);
            // Must run after spinnerper is found, because it installs that spinner's adapter.
            updateWorker();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps spinner positions to a mode and a chart type, for example position 7
                    // gives mode 2 (category) drawn as a pie. Positions 0–5 show the bar chart
                    // with the same mode number.
                    if (position > 5) {
                        anlyze_mode = position - 5;
                        piechart.setVisibility(View.VISIBLE);
                        chart.setVisibility(View.GONE);
                    } else {
                        anlyze_mode = position;
                        piechart.setVisibility(View.GONE);
                        chart.setVisibility(View.VISIBLE);
                    }
                    updateView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spinnerper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    updateView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Indexed by checksum so that getKey can resolve a record's ieid in constant time. An
            // entry that fails to process is logged and skipped.
            JSONArray categorys = LocalCacher.expenditure_name_getAllExpenditureName(iemode);
            for (int i = 0; i < categorys.length(); i++) {
                try {
                    JSONObject category = categorys.optJSONObject(i);
                    iecategorys.put(category.optString("checksum"), category);
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }
            }
        }
        // A date change first rebuilds the member list, because the members offered depend on the
        // range, and then redraws.
        DateTimeSubClass.OnDateTimeChangeListener listener = new DateTimeSubClass.OnDateTimeChangeListener() {
            @Override
            public void OnDateTimeChange(long timestamp) {
                updateWorker();
                updateView();
            }
        };
        startdate.setListener(listener);
        enddate.setListener(listener);
    }

    /**
     * Rebuilds the member spinner from the records in the current range. The first entry always
     * means "no filter", and members appear in first-seen order without duplicates. An empty
     * worker is shown as a placeholder that updateView maps back to "".
     */
    void updateWorker() {
        JSONArray ies = LocalCacher.expenditure_getIes(iemode, null, startdate.getText().toString(), enddate.getText().toString(), null, false);
        Vector<String> workers = new Vector<>();
        Set<String> workFinder = new HashSet<>();
        workers.add("所有人");
        workFinder.add("所有人");
        for (int i = 0; i < ies.length(); i++) {
            JSONObject ie = ies.optJSONObject(i);
            if (ie == null)
                continue;
            String work = ie.optString("worker");
            if (work.equals("")) {
                work = "<未命名>";
            }
            if (!workFinder.contains(work)) {
                workers.add(work);
                workFinder.add(work);
            }
        }
        String[] workArray = workers.toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workArray);
        spinnerper.setAdapter(adapter);
    }

    /**
     * Returns the group label for one record under the current anlyze_mode. A record whose ieid
     * has no matching category gets a fixed fallback label, so no record is dropped. In amount
     * mode the parsed value is turned into text, so an amount parsed as 12 groups under "12.0".
     */
    String getKey(JSONObject obj) {
        String key = "";
        Object ieid;
        JSONObject iecategory;
        switch (anlyze_mode) {
            case 0: {//名称
                ieid = obj.opt("ieid");
                iecategory = iecategorys.get(ieid);
                if (iecategory != null)
                    key = iecategory.optString("name");
                if (TextUtils.isEmpty(key))
                    key = "未命名";
                break;
            }
            case 1: {//成员
                key = obj.optString("worker");
                if (TextUtils.isEmpty(key))
                    key = "未命名";
                break;
            }
            case 2: {//分类
                ieid = obj.opt("ieid");
                iecategory = iecategorys.get(ieid);
                if (iecategory != null)
                    key = iecategory.optString("category");
                if (TextUtils.isEmpty(key))
                    key = "未分类";
                break;
            }
            case 3: {//二级分类
                ieid = obj.opt("ieid");
                iecategory = iecategorys.get(ieid);
                if (iecategory != null)
                    key = iecategory.optString("seccategory");
                if (TextUtils.isEmpty(key))
                    key = "未分类";
                break;
            }
            case 4: {//三级分类
                ieid = obj.opt("ieid");
                iecategory = iecategorys.get(ieid);
                if (iecategory != null)
                    key = iecategory.optString("trdcategory");
                if (TextUtils.isEmpty(key))
                    key = "未分类";
                break;
            }
            case 5: {//金额
                double amount = Utils.getDoubleValue(obj.optString("amount"));
                key = amount + "";
                break;
            }
        }
        return key;
    }

    /**
     * Set on the UI thread by updateView before the loader thread starts, and read by
     * generateDataEntries on that thread. Null means all members and "" matches records with no
     * worker.
     */
    String selWorker = null;

    /**
     * Runs one pass over the records in range and adds each record's amount and a count of 1 to
     * its group in bkt and cbkt. Both maps therefore end with the same keys. Example: two records
     * of 30 and 20 under one key give a sum of 50.0 and a count of 2. A record that throws is
     * logged and the loop moves on. No records gives an empty xaxis and empty series.
     */
    ChartDataset generateDataEntries() {
        JSONArray ies = LocalCacher.expenditure_getIes(iemode, null, startdate.getText().toString(), enddate.getText().toString(), null, false);
        ChartDataset ret = new ChartDataset();
        ret.createEntry(2);
        HashMap<String, Double> bkt = new HashMap<>();
        HashMap<String, Integer> cbkt = new HashMap<>();
        for (int i = 0; i < ies.length(); i++) {
            try {
                JSONObject ie = ies.optJSONObject(i);
                if (ie == null)
                    continue;
                String worker = ie.optString("worker");
                if (selWorker != null && !worker.equals(selWorker))//指定工作组，不是就跳过
                    continue;
                String iedate = ie.optString("iedate");
                Date parsed_date = new Date(CheckSumFactory.StrToMillion(iedate));
                Calendar date = Calendar.getInstance();
                date.setTime(parsed_date);
                double amount = Utils.getDoubleValue(ie.optString("amount"));
                String key = getKey(ie);
                double orgv;
                if (bkt.containsKey(key)) {
                    orgv = bkt.get(key);
                    orgv += amount;
                    bkt.put(key, orgv);
                } else {
                    bkt.put(key, amount);
                }
                int iorgv;
                if (cbkt.containsKey(key)) {
                    iorgv = cbkt.get(key);
                    iorgv++;
                    cbkt.put(key, iorgv);
                } else {
                    cbkt.put(key, 1);
                }
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        // The x position of each group is its place in the HashMap's iteration order. xaxis2id
        // lets both series put the same key at the same x.
        Set<String> xaxiss = bkt.keySet();
        ret.xaxis = new String[xaxiss.size()];
        int idx = 0;
        HashMap<String, Integer> xaxis2id = new HashMap<>();
        for (String xaxis : xaxiss) {
            ret.xaxis[idx] = xaxis;
            xaxis2id.put(ret.xaxis[idx], idx);
            idx++;
        }
        {
            for (Map.Entry<String, Double> entry : bkt.entrySet()) {
                String key = entry.getKey();
                double val = entry.getValue();
                ret.entry[0].add(new BarEntry(xaxis2id.get(key), (float) val));
                ret.pie_entry[0].add(new PieEntry((float) val, key));
            }
        }
        {
            for (Map.Entry<String, Integer> entry : cbkt.entrySet()) {
                String key = entry.getKey();
                int val = entry.getValue();
                ret.entry[1].add(new BarEntry(xaxis2id.get(key), (float) val));
                ret.pie_entry[1].add(new PieEntry((float) val, key));
            }
        }
        return ret;
    }

    int loadSeq = 0;

    /**
     * true draws the bar chart and false draws the pie. Data is built off the UI thread and drawn
     * on it. Each call starts a new thread, and only the result of the latest call is drawn.
     */
    void updateView_proc(final boolean bline) {
        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText("加载中...");
        // Each call takes a new sequence number. A slower, older load that finishes later sees a
        // mismatch and only dismisses its progress view.
        final int seq = ++loadSeq;
        new Thread() {
            @Override
            public void run() {
                if (bline) {
                    final ChartDataset entries = generateDataEntries();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq == loadSeq)
                                updateLineView(entries);
                            pv.dismiss();
                        }
                    });
                } else {
                    final ChartDataset entries = generateDataEntries();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq == loadSeq)
                                updatePieView_core(entries);
                            pv.dismiss();
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Turns the member spinner's text back into the filter value: the first entry becomes null and
     * the placeholder becomes "". The chart type is chosen from the pie chart's visibility, so the
     * bar chart is drawn whenever the pie is hidden.
     */
    void updateView() {
        Object selOblj = spinnerper.getSelectedItem();
        String seltxt = null;
        if (selOblj != null) {
            seltxt = selOblj.toString();
            if (seltxt.equals("所有人"))
                seltxt = null;
            else if (seltxt.equals("<未命名>"))
                seltxt = "";
        }
        selWorker = seltxt;
        updateView_proc(piechart.getVisibility() == View.GONE);
    }

    /**
     * Only the amount series goes into the pie. setUsePercentValues makes each slice show its
     * share of the total, so sums of 30 and 70 display as 30 and 70 percent. The custom formatter
     * puts the slice label in front of the percentage.
     */
    void updatePieView_core(ChartDataset data) {
        PieDataSet set1;
        {
            set1 = new PieDataSet(data.pie_entry[0], "金额");
            set1.setColor(0xFFFF8C9D);
            set1.setValueTextColor(0xFFFF8C9D);
            set1.setFormLineWidth(0);
        }
        PieDataSet set2;
        {
            set2 = new PieDataSet(data.pie_entry[1], "次数");
            set2.setColor(0xFFA4E4FB);
            set2.setValueTextColor(0xFFA4E4FB);
            set2.setFormLineWidth(0);
        }
        set1.setColors(CheckSumFactory.colors);
        set1.setValueLineColor(0xFFA4E4FB);
        set1.setValueLinePart1OffsetPercentage(90);
        set1.setValueLinePart1Length(0.8f);
        set1.setValueLinePart2Length(0.2f);
        set1.setSliceSpace(1f);
        set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData pData = new PieData(set1);
        piechart.setExtraOffsets(30.0f, 30.0f, 30.0f, 30.0f);

        piechart.setDrawHoleEnabled(false);
        piechart.setBackgroundColor(0xFFFFFFFF);
        piechart.setUsePercentValues(true);
        pData.setValueFormatter(new PercentFormatter(piechart) {
            @Override
            public String getFormattedValue(float value) {
                return mFormat.format(value) + " %";
            }

            @Override
            public String getPieLabel(float value, PieEntry pieEntry) {
                return pieEntry.getLabel() + getFormattedValue(value);
            }
        });
        pData.setValueTextSize(9f);
        piechart.setData(pData);
        piechart.setBackgroundColor(Color.TRANSPARENT);
        piechart.getLegend().setTextColor(Color.WHITE);
        Legend l = piechart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(10f);
        l.setYEntrySpace(0f);
        l.setYOffset(10f);

        l.setFormSize(10);
        l.setTextSize(12);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setEnabled(true);
        l.setWordWrapEnabled(true);
        piechart.setDrawEntryLabels(false);

        piechart.setEntryLabelTextSize(12f);
        piechart.getDescription().setText(getIETitle());

        piechart.invalidate();
        piechart.notifyDataSetChanged();
        return;
    }

    String getIETitle() {
        return iemode == 0 ? "支出分析" : "收入分析";
    }

    /**
     * Draws amount sums and counts as two bars per group. Values and both y axes use the money
     * formatter, so bar heights for counts are read against the same axis as amounts.
     */
    void updateLineView(final ChartDataset data) {
        // Amounts of 10000 or more are divided by 10000 and given the larger unit, so 25000 passes
        // 2.5 to doubleToString. Smaller values are truncated, so 999.9 shows as 999.
        ValueFormatter money_v = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >= 10000)
                    return CheckSumFactory.doubleToString(value / 10000) + "万元";
                return String.format("%d元", (int) value);
            }
        };
        ValueFormatter count_v = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%d项(次)", (int) value);
            }
        };
        BarDataSet set1;
        {
            set1 = new BarDataSet(data.entry[0], "金额");
            set1.setColor(0xFFFF8C9D);
            set1.setValueTextColor(0xFFFF8C9D);
            set1.setFormLineWidth(0);
            set1.setValueFormatter(money_v);
        }
        BarDataSet set2;
        {
            set2 = new BarDataSet(data.entry[1], "次数");
            set2.setColor(0xFFA4E4FB);
            set2.setValueTextColor(0xFFA4E4FB);
            set2.setFormLineWidth(0);
            set2.setValueFormatter(count_v);
        }
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        BarData pData = new BarData(dataSets);

        // With two data sets each bar is 0.35 wide, and a group spans 0.3 + 2 × 0.35 = 1.0.
        // Starting at -0.15 - 0.35 = -0.5 puts group i between i - 0.5 and i + 0.5, centred on the
        // index that the x axis formatter maps to a label.
        float groupSpace = 0.3f;
        float gs = 0.7f / dataSets.size();
        pData.setBarWidth(gs);
        float start = -0.15f - gs;
        pData.groupBars(start, groupSpace, 0);

        chart.setData(pData);

        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getLegend().setTextColor(Color.WHITE);
        chart.getDescription().setText(getIETitle());

        chart.invalidate();
        chart.notifyDataSetChanged();
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisLineWidth(2.0f);
        chart.getAxisLeft().setTextSize(12.0f);
        chart.getAxisLeft().setTextColor(0xffffffff);
        chart.getAxisRight().setTextSize(12.0f);
        chart.getAxisRight().setTextColor(0xffffffff);
        chart.getAxisLeft().setValueFormatter(money_v);
        chart.getAxisRight().setValueFormatter(money_v);

        XAxis xa = chart.getXAxis();
        xa.setTextSize(12.0f);
        xa.setTextColor(0xffffffff);
        xa.setLabelRotationAngle(-60);
        // A granularity of 1 with one label per group keeps labels on whole indices only.
        xa.setGranularity(1.0f);
        xa.setLabelCount(data.xaxis.length);
        xa.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Converts an x position back to its group label. Positions outside 0..length-1,
                // such as the -0.5 edge, get an empty label.
                int key = (int) value;
                if (key >= 0 && key < data.xaxis.length) {
                    return data.xaxis[key];
                }
                return "";
            }
        });
        chart.zoomAndCenterAnimated(1.0f, 1.0f, 0, 0, YAxis.AxisDependency.LEFT, 500);
        return;
    }
}
