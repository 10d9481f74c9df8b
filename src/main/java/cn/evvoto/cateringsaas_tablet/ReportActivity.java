/*
 * Shows income and expenditure totals for a date range, plus current capital balances, and lets
 * the user move money between capital stores or list past capital changes. onFragmentCreate reads
 * the "start" and optional "end" arguments into the two date editors and calls reporting.
 * reporting calls it again whenever either date changes. Balances come from LocalCacher. On the
 * first report they are shown only after a background Synchronizer.updateAllMall call finishes. A
 * successful transfer in onCapSwitch calls reporting again so the totals and balances reflect the
 * move.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.database.Statistics;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DateTimeSubClass;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseFragment {
	
	TextView expendtotal;
	TextView expendcash;
	TextView expendzfb;
	TextView expendwx;
	
	TextView incometotal;
	TextView incomecash;
	TextView incomezbf;
	TextView incomewx;
	
	TextView lastcapital;
	TextView capitalcash;
	TextView capitalzfb;
	TextView capitalwx;
	
	DateTimeEdit startdate;
	DateTimeEdit enddate;
	
	String startDate;
	String endDate;
	
	/**
	 * Becomes true only after the first background mall sync has finished on the UI thread; until
	 * then reporting starts a new sync each time it runs.
	 */
	boolean update = false;
	
	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);

		// The two click listeners are attached before the access check below, so they exist even
		// if the fragment then finishes.
		findViewById(R.id.fmsaas_ctrl_45).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCapSwitch(v);
			}
		});
		
		findViewById(R.id.capchange).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onQueryCapitallist(v);
			}
		});
		
		if(!CheckSumFactory.isSaleAnalysis()){
			finish();
			return;
		}
		
		// "start" is required: without it startDate stays null and the check further down closes
		// the fragment. "end" falls back to the current date-time when absent.
		if(hasArg("start")){
			startDate = getStringArg("start");
			if(hasArg("end"))
				endDate = getStringArg("end");
			else
				endDate = CheckSumFactory.getDateTime();
		}
		
		startdate = (DateTimeEdit)findViewById(R.id.startdate);
		enddate = (DateTimeEdit)findViewById(R.id.enddate);
		
		expendtotal = (TextView)findViewById(R.id.expendtotal);
		expendcash = (TextView)findViewById(R.id.expendcash);
		expendzfb = (TextView)findViewById(R.id.expendzfb);
		expendwx = (TextView)findViewById(R.id.expendwx);
		
		incometotal = (TextView)findViewById(R.id.incometotal);
		incomecash = (TextView)findViewById(R.id.incomecash);
		incomezbf = (TextView)findViewById(R.id.incomezbf);
		incomewx = (TextView)findViewById(R.id.incomewx);
		
		lastcapital = (TextView)findViewById(R.id.lastcapital);
		capitalcash = (TextView)findViewById(R.id.capitalcash);
		capitalzfb = (TextView)findViewById(R.id.capitalzfb);
		capitalwx = (TextView)findViewById(R.id.capitalwx);
		
		if(startDate==null){
			finish();
			return;
		}
		
		startdate.setDefault(startDate);
		enddate.setDefault(endDate);
		reporting();
		
		// One shared listener for both editors, attached only after the first explicit reporting
		// call, so any later change to either bound recomputes the whole report.
		DateTimeSubClass.OnDateTimeChangeListener callback = new DateTimeSubClass.OnDateTimeChangeListener() {
			
			@Override
			public void OnDateTimeChange(long datetime) {
				reporting();
			}
		};
		
		startdate.setListener(callback);
		enddate.setListener(callback);
	}
	
	/**
	 * Recomputes the report from the text currently in the two date editors. Income and
	 * expenditure come from Statistics.calcIncome for that range. The four capital views first get
	 * the Statistics figures and are then overwritten with the LocalCacher balances, either at
	 * once or after the first sync.
	 */
	public void reporting(){
		Statistics.IEReport report = Statistics.calcIncome(startdate.getText().toString(), enddate.getText().toString());
		
		lastcapital.setText(CheckSumFactory.doubleToString(Statistics.getTotal())+"元");
		capitalcash.setText(CheckSumFactory.doubleToString(Statistics.getcash())+"元");
		capitalzfb.setText(CheckSumFactory.doubleToString(Statistics.getzfb())+"元");
		capitalwx.setText(CheckSumFactory.doubleToString(Statistics.getwx())+"元");
		
		expendtotal.setText(CheckSumFactory.doubleToString(report.expend.total)+"元");
		expendcash.setText(CheckSumFactory.doubleToString(report.expend.cash)+"元");
		expendzfb.setText(CheckSumFactory.doubleToString(report.expend.zfb)+"元");
		expendwx.setText(CheckSumFactory.doubleToString(report.expend.wx)+"元");
		
		incometotal.setText(CheckSumFactory.doubleToString(report.income.total)+"元");
		incomecash.setText(CheckSumFactory.doubleToString(report.income.cash)+"元");
		incomezbf.setText(CheckSumFactory.doubleToString(report.income.zfb)+"元");
		incomewx.setText(CheckSumFactory.doubleToString(report.income.wx)+"元");
		
		Statistics.IECapital cap = new Statistics.IECapital(Statistics.getBranchCapital());
		cap.income(report.income);
		cap.expend(report.expend);
		
		// First call only: sync all malls off the UI thread behind a wait dialog, then set the
		// flag and show the refreshed cached balances on the UI thread.
		if(!update){
			final ProgressView pv = ProgressView.showWait(this, -1);
			pv.setTitleText("正在计算");
			
			new Thread(){

				@Override
				public void run() {
					Synchronizer.updateAllMall();

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							update = true;
							pv.dismiss();
							
							double _cash = LocalCacher.getCashCapital();
							double _wx = LocalCacher.getWXCapital();
							double _zfb = LocalCacher.getZFBCapital();
							// The total is the sum of the three cached balances, not a separately
							// stored figure.
							lastcapital.setText(CheckSumFactory.doubleToString(_cash+_wx+_zfb)+" 元");
							capitalcash.setText(CheckSumFactory.doubleToString(_cash)+" 元");
							capitalzfb.setText(CheckSumFactory.doubleToString(_zfb)+" 元");
							capitalwx.setText(CheckSumFactory.doubleToString(_wx)+" 元");
						}
					});
					
					super.run();
				}
				
			}.start();
		}else{
			double _cash = LocalCacher.getCashCapital();
			double _wx = LocalCacher.getWXCapital();
			double _zfb = LocalCacher.getZFBCapital();
			lastcapital.setText(CheckSumFactory.doubleToString(_cash+_wx+_zfb)+" 元");
			capitalcash.setText(CheckSumFactory.doubleToString(_cash)+" 元");
			capitalzfb.setText(CheckSumFactory.doubleToString(_zfb)+" 元");
			capitalwx.setText(CheckSumFactory.doubleToString(_wx)+" 元");
		}
	}
	
	/**
	 * Fetches the full capital-change history off the UI thread and shows it in the shared list
	 * screen. A null result counts as a network failure and closes the dialog after 2000 ms.
	 */
	public void onQueryCapitallist(View v){
		
		final ProgressView pv = ProgressView.showWait(this, -1);
		pv.setTitleText("正在获取...");
		new Thread(){

			@Override
			public void run() {
				
				JSONArray recordlist = Synchronizer.get_all_capitalchangelist();
				if(recordlist==null){
					pv.showResult(true, false);
					pv.setTitleText("网络故障");
					pv.dismissAfter(2000);
				}else{
					
					JSONArray combolists = new JSONArray();
					// Each change record is reshaped into the generic keys that
					// MenusActivity.showCommonLists displays (name, num, category, turnovers,
					// desc1 to desc3). The amount goes in the name slot and the change time in
					// turnovers.
					for(int i=0;i<recordlist.length();++i){
						JSONObject combolist = new JSONObject();
						
						JSONObject capitalchangerecord = recordlist.optJSONObject(i);
						// A record whose put throws JSONException is logged and left out of the
						// list. The remaining records are still shown.
						try {
							combolist.put("name", capitalchangerecord.optString("amount"));
							combolist.put("num", "");
							
							// "direct" packs both ends of a transfer: bits 8 to 15 hold the source
							// store and bits 0 to 7 the target. For example, 259 (0x0103) gives
							// source 1 and target 3.
							int direct = capitalchangerecord.optInt("direct");
							int source = (direct>>8)&0xff;
							int target = direct&0xff;
							
							combolist.put("category", CheckSumFactory.getCapitalType(source)+"  ->  "+CheckSumFactory.getCapitalType(target));
							
							combolist.put("turnovers", capitalchangerecord.optString("changetime"));
							
							combolist.put("desc1", capitalchangerecord.optString("descr"));
							combolist.put("desc2", "");
							combolist.put("desc3", "经办人:"+capitalchangerecord.optString("worker")+"["+capitalchangerecord.optString("workid")+"]");
							combolists.put(combolist);
						} catch (JSONException e) {
							_Utils.PrintStackTrace(e);
						}
					}
					
					pv.showResult(true, true);
					pv.dismissAfter(1000);
					
					final JSONArray list = combolists;
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The screen is opened on the UI thread. It runs while the success
							// result is still counting down its 1000 ms dismissal.
							MenusActivity.showCommonLists(ReportActivity.this, list.toString());
						}
					});
				}
				
				super.run();
			}
			
		}.start();

	}
	
	/**
	 * Opens a transfer dialog. Both spinners list the same three stores, cash, zfb and wx in that
	 * order, each labelled with its current cached balance.
	 */
	public void onCapSwitch(View v){
		final FMDialog builder = new FMDialog(getActivity());  
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.layout_capital, null);
        builder.setIcon(R.drawable.ic_launcher);      
        builder.setTitle("资金转存");  
        builder.setView(view);
        
        final Spinner srcspin = (Spinner)view.findViewById(R.id.srcspin);
        final Spinner dstspin = (Spinner)view.findViewById(R.id.dstspin);
        
        String[] spinneritems = new String[]{
        		"现金("+CheckSumFactory.doubleToString(LocalCacher.getCashCapital())+")",
        		"支付宝("+CheckSumFactory.doubleToString(LocalCacher.getZFBCapital())+")",
        		"微信("+CheckSumFactory.doubleToString(LocalCacher.getWXCapital())+")"
        };
        
        ArrayAdapter<String> spinneradapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinneritems);
        ArrayAdapter<String> spinneradapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinneritems);
        srcspin.setAdapter(spinneradapter1);
        dstspin.setAdapter(spinneradapter2);
        
        final Button button_ok = (Button)view.findViewById(R.id.btnok);
        Button button_cancel = (Button)view.findViewById(R.id.btncancel);
        final EditText capval = (EditText)view.findViewById(R.id.capval);
        final EditText capdescr = (EditText)view.findViewById(R.id.capdescr);
        
        button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String _capdescr = capdescr.getText().toString();
				final float fval = Utils.getFloatValue(capval.getText().toString());
				
				// Spinner positions 0 to 2 become store ids 1 to 3. These are the ids passed to
				// LocalCacher.getCapital and Synchronizer.capitalchange.
				final int srcid  = srcspin.getSelectedItemPosition() + 1;
				final int dstid  = dstspin.getSelectedItemPosition() + 1;
				
				if(srcid==dstid){
					Util.Critical(ReportActivity.this, "错误", "请选择与资金来源不同的目标存储项", "好", null, null, null, false);
					return;
				}
				
				// Written as !(fval>0) so that zero, negative and NaN amounts are all rejected.
				// The amount also may not exceed the source store's cached balance.
				if(!(fval>0) || fval>(float)LocalCacher.getCapital(srcid)){
					Util.Critical(ReportActivity.this, "错误", "请输入有效的金额", "好", null, null, null, false);
					return;
				}
				
				if(_capdescr.trim().length()==0){
					Util.Critical(ReportActivity.this, "错误", "请填写事由", "好", null, null, null, false);
					return;
				}
				
				final ProgressView _pv = ProgressView.showWait(ReportActivity.this, -1);
				_pv.setTitleText("正在提交...");
				
				new Thread(){

					@Override
					public void run() {
						
						// Submits the transfer for the current mall on a background thread. Only
						// on success does it refresh the report and close the dialog on the UI
						// thread. On failure the dialog stays open with its inputs.
						boolean bRes = Synchronizer.capitalchange(LocalCacher.getCurrentMallId(), fval, srcid, dstid, _capdescr);
						_pv.showResult(true, bRes);
						if(bRes){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									reporting();
									builder.dismiss();
								}
							});
						}
						
						_pv.dismissAfter(2000);
						super.run();
					}
					
				}.start();
			}
		});
        
        button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

        builder.show();
	}
	
}
