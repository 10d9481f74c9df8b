/*
 * Fragment screen that searches the income and expenditure history and pulls records from the
 * server. onFragmentCreate wires up the date range, type and text filters and the list, then runs
 * onSearch(), which turns the checkbox states into a type code and passes everything to
 * IEAdapter.update(). The search button runs onSearch(View), which shows a sync prompt instead on
 * a quick third press. Confirming the prompt calls synchronizHistory(), whose background thread
 * uploads pending data, downloads the range and repeats the search once the progress view is
 * dismissed. Tapping a record row offers to open its attached certificate image.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;

import org.json.JSONObject;

/**
 *
 * IEDetailActivity
 * 　收支history
 */


public class IEDetailActivity extends BaseFragment {
    IEAdapter adapter;
    DateTimeEdit startdate,enddate;
    CheckBox   unpaied;
    CheckBox   unpaied2;
    CheckBox   chkIncorrect;
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_iedetail);
        // Leaves the screen before any view or adapter is set up when billing management is off.
        if (CheckSumFactory.isBillingManagement() == false) {
            finish();
            return;
        }

        startdate = (DateTimeEdit)findViewById(R.id.timestart);
        enddate = (DateTimeEdit)findViewById(R.id.timeend);
        // Built with type -1, no range and no key, so its constructor already loads every record
        // once; the onSearch() at the end of this method replaces that with the filtered result.
        adapter = new IEAdapter(this.getActivity(),-1,false);
        unpaied = (CheckBox)findViewById(R.id.unpaied);
        unpaied2 = (CheckBox)findViewById(R.id.unpaied2);
        chkIncorrect = (CheckBox)findViewById(R.id.chkIncorrect);
        /*一周*/
        long cTime = CheckSumFactory.currentTimeMillis();
        // 7*24*3600*1000 is 604,800,000 ms, which fits in an int, so the default start is exactly
        // one week before now.
        startdate.setDefault(CheckSumFactory.getDateTime(cTime - 1*7*24*3600*1000));
        enddate.setDefault(CheckSumFactory.getDateTime(cTime));

        PinnedSectionListView lst = (PinnedSectionListView)findViewById(R.id.iedetaillist);
        lst.setAdapter(adapter);
        lst.setShadowVisible(false);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IEAdapter.Item cc = (IEAdapter.Item)adapter.getItem(position);
                // Only record rows open the dialog; taps on day headers are ignored.
                if (cc != null && cc.type == 0) {
                    updateIEDishes(cc.data);
                }
            }
        });
        Button button = (Button)findViewById(R.id.button2);
        // A long press shows the sync prompt without the extra question line; returning false
        // leaves the press unconsumed, so the click listener also runs when the press ends.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TriggeSynchronize(false);
                return false;
            }
        });

        // checkBox
        CheckBox chk = (CheckBox)findViewById(R.id.chkDescr);
        // The key field is editable only while this box is checked, and onSearch() uses the key
        // only in that state.
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText edt = (EditText)findViewById(R.id.descr_sea);
                if (edt != null) edt.setEnabled(isChecked);
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch(view);
            }
        });
        onSearch();
    }

    /**
     * Two-option dialog titled with the record's name: index 0 opens the certificate image and any
     * other index just closes.
     */
    void updateIEDishes(final JSONObject jobj)
    {
        FMDialog  dlg = new FMDialog(getActivity());
        dlg.setIcon(R.drawable.ic_launcher);
        dlg.setTitle("你想对 " + adapter.getName(jobj.optString("ieid")) + " 做什么?");
        dlg.setItems(new String[]{"查看凭据","关闭"}, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i == 0)
                {
                    String certimgUrl = jobj.optString("url","");
                    // Without a url, an information dialog replaces the image view; the list
                    // dialog is dismissed in both cases.
                    if (certimgUrl == null || certimgUrl.length() == 0) {
                        Util.Information(IEDetailActivity.this,"注意","没有上传凭据!","好",null,null,null,false);
                    } else {
                        ImageDisplayActivity.showWebPage(getActivity(),certimgUrl);
                    }
                    dialogInterface.dismiss();
                }
                else
                {
                    dialogInterface.dismiss();
                }
            }
        });
        dlg.show();
    }
    /**
     * bForceQuestion adds a leading line to the question. The prompt shows the range from the date
     * widgets' millisecond values, but confirming reads the same two views' text and passes it to
     * synchronizHistory().
     */
    public void TriggeSynchronize(boolean bForceQuestion)
    {
        Util.Question(this,"提示", (bForceQuestion?"找不到订单?\n":"") + "是否从云端同步从 \n"  + CheckSumFactory.getDateTimeZH(this.startdate.getDateTimeMillis()) + "\n 到 \n" +  CheckSumFactory.getDateTimeZH(this.enddate.getDateTimeMillis()) + " \n的所有订单?","是",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TextView tstart = (TextView)findViewById(R.id.timestart);
                TextView tend   = (TextView)findViewById(R.id.timeend);
                synchronizHistory(tstart.getText().toString(),tend.getText().toString());
            }
        },"取消",null,true);
    }

    /**
     * Both type boxes checked or both unchecked give -1, meaning all types; only unpaied gives 0
     * and only unpaied2 gives 1.
     */
    public void onSearch()
    {
        int ietype = -1;
        if (unpaied.isChecked() == false && unpaied2.isChecked()) {
            ietype = 1;
        } else if (unpaied.isChecked() && unpaied2.isChecked() == false) {
            ietype = 0;
        }

        EditText editKey = (EditText)findViewById(R.id.descr_sea);
        String key = editKey.getText().toString();
        CheckBox cbutton = (CheckBox)findViewById(R.id.chkDescr);

        // The shown result count is the number of filtered records from the adapter, with day
        // headers excluded.
        adapter.update(ietype,startdate.getText().toString(),enddate.getText().toString(),cbutton.isChecked()?key:null,chkIncorrect.isChecked());
        TextView result = (TextView)findViewById(R.id.searchrst);
        result.setText(adapter.getRes_count() + " 个结果");
    }

    /**
     * Click-burst state for onSearch(View): the start time of the current window and the number of
     * presses in it.
     */
    long lastclicktime = 0;
    int  count = 0;
    /**
     * A press more than 1000 ms after the window start opens a new window with count 0. Presses at
     * 0, 400 and 900 ms count 1, 2 and 3: the first two search, and the third resets the count and
     * shows the sync prompt instead. A press at 1200 ms would open a new window at count 1.
     */
    public void onSearch(View view) {
        long ntime = CheckSumFactory.currentTimeMillis();
        if (ntime > lastclicktime + 1000) {
            count = 0;
            lastclicktime = ntime;
        }
        count ++;
        if (count >= 3) {
            count = 0;
            TriggeSynchronize(true);
        } else {
            onSearch();
        }
    }

    /**
     * Shows a progress view, then does the upload and download on a new thread so the UI thread is
     * not blocked.
     */
    public void synchronizHistory(final String begin,final String end) {
        final ProgressView dlg = ProgressView.showWait(this,-1);
        dlg.setTitleText("正在同步");
        Thread thr = new Thread(){
            @Override
            public void run() {
                dlg.EnableProgress(true,0);
                // Pending local changes are submitted before the range is downloaded.
                cn.evvoto.database.LocalCacher.submitAllUnsynchronized();
                Synchronizer.synchronize_download(begin, end, new cn.evvoto.database.LocalCacher.onProgressListener() {
                    String _title = "";
                    int _prog_total = 0;
                    int _process = 0;

                    @Override
                    public void reset() {
                        _title = "";
                        _prog_total = 0;
                        _process = 0;
                    }

                    @Override
                    public void setTotal(int total) {
                        _prog_total = total;
                    }

                    @Override
                    public int getTotal(int _total) {
                        return _prog_total;
                    }

                    // The parameter shadows the _process field, so this sets the bar from the
                    // argument directly and leaves the count used by addProgress() unchanged.
                    @Override
                    public void setProgress(int _process) {
                        dlg.setProgress((float) _process / (_prog_total == 0 ? 1 : _prog_total));
                    }

                    // A total of 0 is treated as 1 so the division cannot fail; the title is the
                    // current status followed by the percentage, e.g. 3 of 12 steps gives 25%.
                    void updateStatus() {
                        double pa = ((float) _process / (_prog_total == 0 ? 1 : _prog_total));
                        dlg.setProgress((float) pa);
                        dlg.setTitleText(_title + CheckSumFactory.doubleToString(pa * 100) + "%");
                    }

                    @Override
                    public void addProgress(int _one_step, boolean thrd_safe) {
                        // Clamped to the total so the bar and percentage never pass 100%.
                        _process += _one_step;
                        if (_process > _prog_total) _process = _prog_total;
                        updateStatus();
                    }

                    @Override
                    public void setStatus(String _title) {
                        this._title = _title;
                        updateStatus();
                    }

                    @Override
                    public void onProgress(int current, int max) {
                        dlg.setProgress(((float) current) / max);
                    }

                    @Override
                    public void onComplete() {
                        dlg.setProgress(1f);
                        dlg.showResult(true, true);
                        dlg.setTitleText("同步完成");
                    }

                    // Schedules dismissal 2000 ms later, which fires the dismiss listener
                    // registered below.
                    @Override
                    public void done() {
                        dlg.dismissAfter(2000);
                    }
                });
                // The refresh is posted with runOnUiThread because onSearch() reads views and
                // updates the adapter, which must happen on the UI thread.
                dlg.setOnDismissListener(new ProgressView.OnDismissListener() {
                    @Override
                    public void onDismissListener(ProgressView dlg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSearch();
                            }
                        });
                    }
                });
                super.run();
            }
        };
        thr.start();
    }
}
