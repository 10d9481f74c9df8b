/*
 * Draws a line chart of income and expenditure records from the local cache over the date range in
 * two editors, grouped into buckets by a chosen time unit. Setup first checks
 * CheckSumFactory.isSaleAnalysis, then wires a spinner, two date editors, two radio buttons and
 * two check boxes. The spinner, the dates and the radio buttons change what is counted, so they
 * call updateView, which rebuilds both series on a worker thread through generateDataEntries. The
 * check boxes only change which series is shown, so they call updateDisplay, which redraws from
 * the cached _entries. The fields anlyze_mode, asValue, hasIncome and hasOut are shared between
 * the listeners, the loader and the chart formatters.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DateTimeSubClass;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDataActivity extends BaseFragment {
    LineChart chart;
    DateTimeEdit startdate,enddate;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // When sale analysis is off, the screen closes before any layout is set, so none of the
        // views or listeners below exist in that case.
        if(!CheckSumFactory.isSaleAnalysis()) {finish();return;}
        setContentView(R.layout.activity_business_data);
        chart = (LineChart)findViewById(R.id.barchart);
        startdate = (DateTimeEdit)findViewById(R.id.startdate);
        enddate = (DateTimeEdit)findViewById(R.id.enddate);
        long current = CheckSumFactory.currentTimeMillis() ;
        // The default range is the week ending now: the start is the current time minus
        // WEEK_IN_MILLIS, and the end is the current time.
        startdate.setDefault(CheckSumFactory.getDateTime(current-DateUtils.WEEK_IN_MILLIS));
        enddate.setDefault(CheckSumFactory.getDateTime(current));
        // The positions 0 to 4 of these labels become anlyze_mode. They must stay in step with the
        // cases in getIndex, getSisCount and the x-axis formatter, so reordering the labels
        // changes which bucketing each label selects.
        final ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                new String[]{"小时/天","天/月","天/周","月/年","年"});
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                anlyze_mode = i;
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        startdate.setListener(datelis);
        enddate.setListener(datelis);
        RadioButton rlB = (RadioButton)findViewById(R.id.rbtL);
        RadioButton rbO = (RadioButton)findViewById(R.id.rbtO);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking one radio button also fires this listener for the button being
                // unchecked, and only the checked event counts. Choosing the mode that is already
                // active does not reload. rbtL selects summed amounts (asValue true), and the
                // other button selects record counts.
                if(!b)return;
                if(asValue==(compoundButton.getId()==R.id.rbtL)) return;
                asValue = compoundButton.getId()==R.id.rbtL?true:false;
                updateView();
            }
        };
        rlB.setOnCheckedChangeListener(listener);
        rbO.setOnCheckedChangeListener(listener);
        CheckBox chkin = (CheckBox)findViewById(R.id.chkin);
        CheckBox chkout = (CheckBox)findViewById(R.id.chkout);
        CompoundButton.OnCheckedChangeListener viewolis = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both series are always computed, so showing or hiding one only redraws from the
                // loaded entries and never queries again.
                if(R.id.chkin==compoundButton.getId()){
                    hasIncome=b;
                    updateDisplay();
                }else if(R.id.chkout==compoundButton.getId()){
                    hasOut=b;
                    updateDisplay();
                }
                return;
            }
        };
        chkin.setOnCheckedChangeListener(viewolis);
        chkout.setOnCheckedChangeListener(viewolis);
    }
    int anlyze_mode = 0 ;
    boolean asValue = true;
    boolean hasIncome = true;
    boolean hasOut = true;
    float[] generateArray(){
        return new float[getSisCount()];
    }
    /**
     * Maps a record's time to a zero-based bucket for the current mode. In mode 2, Calendar gives
     * Sunday as 1, which becomes 0, then (0+6)%7 = 6, and Monday becomes (1+6)%7 = 0. In mode 4
     * the year 2024 maps to 54. Unknown modes map to 0.
     */
    int getIndex(Calendar calendar){
        if(anlyze_mode==0) return calendar.get(Calendar.HOUR_OF_DAY);
        if(anlyze_mode==1) return calendar.get(Calendar.DAY_OF_MONTH)-1;
        if(anlyze_mode==2){
            int i=calendar.get(Calendar.DAY_OF_WEEK)-1;

            // Monday -> 0 ... Sunday -> 6
            i += 6;i %= 7;
            return i;
        }
        if(anlyze_mode==3) return calendar.get(Calendar.MONTH) ;
        if(anlyze_mode==4) return calendar.get(Calendar.YEAR)-1970;

        return 0;
    }
    /**
     * The bucket count must cover every index getIndex can return. Mode 4's 100 covers the years
     * 1970 to 2069, and records outside that range are dropped by the range check in
     * generateDataEntries.
     */
    int getSisCount(){
        if(anlyze_mode==0) return 24;
        if(anlyze_mode==1) return 31;
        if(anlyze_mode==2) return 7;
        if(anlyze_mode==3) return 12;
        if(anlyze_mode==4) return 100;
        return 0;
    }
    DateTimeSubClass.OnDateTimeChangeListener datelis=new DateTimeSubClass.OnDateTimeChangeListener() {
        @Override
        public void OnDateTimeChange(long l) {
            updateView();
        }
    };
    /**
     * Written and read on the UI thread. A null value means no data is
     * loaded.
     */
    ArrayList<Entry>[] _entries;
    /**
     * This counter is incremented on the UI thread for each load. Each load keeps its own value,
     * so it can tell whether a newer load has started since.
     */
    int loadSeq = 0;
    /**
     * Runs on the worker thread. It queries the records between the two editor texts and returns
     * null when the query returns null. Each record is placed in a bucket by its iedate. An ietype
     * of 0 counts as expenditure, and any other value counts as income. Each record adds its
     * amount, or adds 1 when asValue is false. Element 0 of the result is income and element 1 is
     * expenditure.
     */
    ArrayList<Entry>[] generateDataEntries(){
        JSONArray all = LocalCacher.expenditure_getIes(-1,null,startdate.getText().toString(),enddate.getText().toString(),null,false) ;
        if(all==null) return null;
        ArrayList<Entry>[] ret = new ArrayList[2];
        float[] inc = generateArray();
        float[] out = generateArray();
        for(int i=0;i<all.length();i++){
            try{
                JSONObject jb = all.optJSONObject(i);
                if(jb==null) continue;
                String str =jb.optString("iedate");
                long millio = CheckSumFactory.StrToMillion(str);
                Date d1= new Date(millio);
                Calendar ca = Calendar.getInstance();
                ca.setTime(d1);
                int idx = getIndex(ca);
                // Dates that fall outside the bucket range, such as years past 2069 in mode 4, are
                // skipped instead of overflowing the array.
                if(idx<0||idx>=out.length) continue;
                double val = com.welderen.utils.Utils.getDoubleValue(jb.optString("amount")) ;
                if(!asValue) {
                    if (0 == jb.optInt("ietype")) out[idx] += 1;
                    else inc[idx] += 1;
                }else {
                    if (0 == jb.optInt("ietype")) out[idx] += val;
                    else inc[idx] += val;
                }
            }
            catch (Exception e){
                // A record that fails to parse is logged and skipped, and the remaining records
                // are still counted.
                _Utils.PrintStackTrace(e);
            }
        }
        ret[0]=new ArrayList<Entry>();
        for(int i=0;i<inc.length;i++){
            // Points are plotted at the bucket index plus one, so bucket 0 sits at x = 1. The
            // x-axis formatter subtracts the one again.
            ret[0].add(new Entry(i+1,inc[i]));
        }
        ret[1]=new ArrayList<Entry>();
        for(int i=0;i<out.length;i++){
            ret[1].add(new Entry(i+1,out[i]));
        }
        return ret;
    }
    void updateView(){
        // Each call starts its own thread and progress dialog. Only the most recently started
        // call writes _entries and is shown.
        final ProgressView pv = ProgressView.showWait(BusinessDataActivity.this, -1L);
        pv.setTitleText("加载中...");
        final int seq = ++loadSeq;
        new Thread(){
            @Override
            public void run() {
                final ArrayList<Entry>[] result = generateDataEntries();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results from a superseded load are discarded, but every load dismisses
                        // its own progress dialog. A null result from the current load clears
                        // _entries and leaves the chart as it was.
                        if(seq==loadSeq) {
                            _entries = result;
                            if(_entries!=null) updateDisplay();
                        }
                        pv.dismiss();
                    }
                });
            }
        }.start();
    }
    void updateDisplay(){
        // With nothing loaded yet, this triggers a reload instead of drawing. That reload redraws
        // once it gets data.
        if(_entries==null){updateView();return;}
        updateView_core(_entries);
    }
    void updateView_core(ArrayList<Entry>[] values){
        // In amount mode, values of 10000 or more are divided by 10000 before formatting with the
        // larger unit suffix, so 25000 is passed on as 2.5, and smaller values are truncated to
        // whole numbers. In count mode, adding 0.5 before truncating rounds the value, so 2.6
        // shows as 3.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(asValue) {
                    if (value >= 1000 * 10) {
                        return CheckSumFactory.doubleToString(value / 10000f)
                                + "万元";
                    }
                    return String.format("%d元", (int) value);
                }else
                    return String.format("%d单", (int) (value+0.5f));
            }
        };
        LineDataSet set1 = new LineDataSet(values[0],"收入");
        set1.setColor(0xFFC7E85B);
        set1.setValueTextColor(0xFFC7E85B);
        set1.setValueFormatter(valueFormatter);
        set1.setFormLineWidth(0f);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(2f);
        set1.setValueTextSize(12f);
        LineDataSet set2 = new LineDataSet(values[1],"支出");
        set2.setColor(0xFF1CB54F);
        set2.setValueTextColor(0xFF1CB54F);
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set2.setValueFormatter(valueFormatter);
        set2.setLineWidth(2f);
        set2.setValueTextSize(12f);
        // When both check boxes are cleared, no branch matches and the chart is given null data.
        LineData data = null;
        if(hasIncome&&hasOut) data=new LineData(set1,set2);
        else if(hasIncome) data = new LineData(set1);
        else if(hasOut) data = new LineData(set2);
        chart.setData(data);
        chart.invalidate();
        chart.setBorderWidth(2f);
        chart.setBackgroundColor(0x00000000);
        chart.getLegend().setTextColor(0xFFFFFFFF);
        chart.getAxisRight().setEnabled(false);
        chart.getDescription().setText("运营数据分析");
        chart.getAxisLeft().setValueFormatter(valueFormatter);
        // The left axis starts at zero, and the right axis is disabled, so all values are read
        // against the left axis.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setGridColor(0x7FFFFFFF);
        chart.getAxisLeft().setAxisLineWidth(2f);
        chart.getAxisLeft().setTextSize(12f);
        chart.getAxisLeft().setTextColor(0xFFFFFFFF);
        XAxis xaxis=chart.getXAxis();
        xaxis.setTextColor(0xFFFFFFFF);
        xaxis.setGranularity(1f);
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xaxis.setTextSize(12f);
        xaxis.setGridColor(0x7FFFFFFF);
        xaxis.setAxisLineWidth(2f);
        xaxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Reverses the +1 offset from generateDataEntries. Modes 1 and 3 add 1 back to
                // show day-of-month and month as one-based, and mode 4 adds 1970 to turn the index
                // back into a year. For example, x = 55 in mode 4 gives 54 + 1970 = 2024.
                float curve = value-1;
                if(anlyze_mode==0)return ((int) curve) + "时";
                if(anlyze_mode==1)return ((int) curve) + 1 + "日";
                if(anlyze_mode==2){
                    int voo = (int) curve;
                    String[] week = new String[]{"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
                    if(voo>=0&&voo<=6) return week[voo];
                    return ""+voo;
                }
                if(anlyze_mode==3) return ((int)curve)+1+"月";
                if(anlyze_mode==4) return ((int)curve)+1970+"年";

                return ""+curve;
            }
        });
        // After each redraw the zoom is reset to a 1:1 scale, animated over 500 ms.
        chart.zoomAndCenterAnimated(1,1,0,0,YAxis.AxisDependency.LEFT,500);
    }
}
