/*
 * Edits a branch's preset list, which is a JSON array stored in the branch's "preset" field and
 * shown through a PresetAdapter. Each entry pairs a product name with a quantity and a bitmask.
 * The branch id comes from the "branch" argument and is looked up in LocalCacher; if it is not
 * found, the screen closes. Add checks the chosen product and quantity before appending, the
 * checkboxes change the selected entry's flags, and save sends the whole array to the server on a
 * worker thread and then closes.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.PresetAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.welderen.utils.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetActivity extends BaseFragment {

	EditText number;
	CheckBox ckqr,cktaw,ckutaw;
	Button btnadd,btndel;
	PresetAdapter adapter = null;
	ListView presetlist = null;
	SearchableSpinner dishesspinner;
	int mallId = 0;
	JSONObject mallobject = null;
	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_preset);
		// -1 marks a missing argument. mallobject then stays null and the screen finishes.
		mallId = getIntArg("branch", -1);
		if(mallId != -1)
		{
			mallobject = LocalCacher.getMall(mallId);
		}
		if(mallobject == null)
		{
			finish();
			return;
		}
		dishesspinner = (SearchableSpinner)findViewById(R.id.dishesspinner);
		number = (EditText)findViewById(R.id.number);
		btnadd = (Button)findViewById(R.id.btnadd);
		btndel = (Button)findViewById(R.id.btndel);
		presetlist = (ListView)findViewById(R.id.presetlist);
		cktaw = (CheckBox)findViewById(R.id.cktaw);
		ckutaw = (CheckBox)findViewById(R.id.ckutaw);
		ckqr = (CheckBox)findViewById(R.id.ckqr);
		
		findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAdd(v);
				
			}
		});
		
		findViewById(R.id.btndel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDel(v);
				
			}
		});
		
		findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave(v);
				
			}
		});
		
		findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancel(v);
				
			}
		});	
		// TYPE_NULL keeps the soft keyboard from opening, so the value is only set through the
		// dialog below.
		number.setInputType(InputType.TYPE_NULL);
		number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Util.Question(PresetActivity.this.getActivity(), "提示", "是否设置为人数变量?", "好", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This placeholder text is accepted by onAdd without the numeric check.
						number.setText("$consumers");
					}
				},"手动输入", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_Utils.showDigiInput(getActivity(),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "为填写数量", "0", "好", new _Utils.OnDigitalClick() {
							@Override
							public boolean onClickOk(DialogInterface dlg,TextView text,String value) 
							{											
								// A negative value is refused and keeps the dialog open by
								// returning false. 0 passes here, but onAdd rejects it later.
								if(Utils.getFloatValue(value.toString()) < 0)
								{
									text.setText("输入不不正确");
									return  false;
								}
								number.setText(value);
								return true;		    					
							}
						});
					}
				}, true);		
			}
		});
		// flag bits: 1 = cktaw, 2 = ckutaw, 4 = ckqr
		cktaw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.modifyFlag(1, isChecked);
				
			}
		});
		ckutaw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.modifyFlag(2, isChecked);
				
			}
		});
		
		ckqr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.modifyFlag(4, isChecked);
				
			}
		});
		String preset = mallobject.optString("preset");
		JSONArray presetarray = null;
		try
		{
			// A missing or malformed preset string makes the parse fail, and the list then starts
			// empty instead of the screen failing.
			presetarray = new JSONArray(preset);
		}
		catch(Exception exc)
		{			
		}
		if(presetarray == null)
			presetarray = new JSONArray();
		adapter = new PresetAdapter(getActivity(),presetarray);
		presetlist.setAdapter(adapter);
		presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection must come first, because setChecked below fires the checkbox listeners
				// and their modifyFlag calls must write to the new entry. For example, s = 5
				// checks cktaw and ckqr and clears ckutaw.
				adapter.selectItem(position);
				JSONObject item = (JSONObject) adapter.getItem(position);
				if(item != null)
				{
					int s = item.optInt("s");
					cktaw.setChecked((s & 1) == 1);
					ckutaw.setChecked((s & 2) == 2);
					ckqr.setChecked((s & 4) == 4);
				}
			}});
		
		// This local shadows the field but finds the same view.
		SearchableSpinner dishesspinner  =(SearchableSpinner)findViewById(R.id.dishesspinner);
		JSONArray dishes = LocalCacher.getDishesList();				
		Vector<String> vct = new Vector<>();
		int err = 0;
		if(dishes != null)
		{
			for(int i=0;i<dishes.length();i++)
			{
				JSONObject jsdishes = null;
				try
				{
					jsdishes = dishes.optJSONObject(i);
					String name = jsdishes.optString("name");
					int nid = jsdishes.optInt("nid");
					// Only products with a positive nid are offered, which matches the nid check
					// in onAdd. The rest are counted in err and raise a single warning.
					if(nid > 0)
					{						
						vct.add(name);
					}
					else
					{
						err++;
					}
				}
				catch(Exception exc)
				{
					_Utils.PrintStackTrace(exc);
				}
			}
		}
		if(err != 0)
		{
			Util.Warning(this, "注意", "由于网络问题,部分商品信息未能同步成功,可能导致不可用,如需再次同步请重新打开此页面并保持网络畅通", "好", null, null, null, false);
		}
		// Inside this method, this local ArrayAdapter shadows the preset adapter field.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,vct.toArray(new String[0]));		
		dishesspinner.setAdapter(adapter);		
		dishesspinner.setTitle("选择商品");
		dishesspinner.setPositiveButton("确定");		
	}
	public void onAdd(View v)
	{
		String dishesname = dishesspinner.getSelectedItem() != null ? dishesspinner.getSelectedItem().toString() : "";
		String sn = number.getText().toString();
		if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(dishesname))
		{
			Util.Critical(this, "提示", "填写不完整", "重填", null, null, null,false);
			return;
		}
		// The placeholder skips this check. Any other value must parse to more than 0, so "0" or
		// "-1" is refused.
		if(!sn.equals("$consumers"))
		{
			if(Utils.getDoubleValue(sn) <= 0)
			{
				Util.Critical(this, "提示", "所填数量必须大于0", "重填", null, null, null,false);
				return;
			}
		}
		// The product is looked up again by name, since the spinner holds only names. An unknown
		// name or nid 0 is refused.
		JSONObject dishes = LocalCacher.getDishes(dishesname);
		int nid = (dishes !=null) ? dishes.optInt("nid") : 0;
		
		if(nid == 0)
		{
			Util.Critical(this, "提示", "找不到此商品:" + dishesname, "重选", null, null, null,false);
			return;			
		}
		adapter.add(dishesname, sn);
	}
	
	public void onDel(View v)
	{
		adapter.deleteItem();
	}
	
	public void onSave(View v)
	{		
		// The wait view stays over the screen while the network calls run on the thread below
		// instead of the UI thread.
		final ProgressView pv = ProgressView.showWait(PresetActivity.this, -1L);
		pv.setTitleText("正在提交..");
		new Thread()
		{
			@Override
			public void run() {
				
				// The whole array is sent as JSON text. Only this call's result decides what
				// showResult reports, whatever updateAllMall does afterwards.
				boolean res = Synchronizer.update_branch_preset(mallId, adapter.getArray().toString());					
				Synchronizer.updateAllMall();
				pv.showResult(true, res);
				pv.dismissAfter(1000);
				// finish has to run on the UI thread, so the worker posts it there.
				runOnUiThread(new Runnable() {
				    public void run() {
				        finish();	
				    }
				});
				super.run();
			}
		}.start();
	}
	
	public void onCancel(View v)
	{
		finish();
	}
}
