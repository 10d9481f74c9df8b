/*
 * Edits the table layouts of one or more named scenes, all held in one JSON object keyed by scene
 * name, with the scene being edited drawn and changed in a HallView. Start-up arguments give an
 * optional select mode and the compressed scene data, and both must be read before the spinner of
 * scene names is built. Picking a spinner entry loads that scene into the view, offering to save
 * unsaved changes first. Saving copies the view's data back into the scene map and checks table
 * numbers for duplicates across scenes. Finishing compresses the map and returns it as the result.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import cn.evvoto.appdata.Util;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.HallView;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallActivity extends BaseFragment {
	HallView 			hallView 			= 		null;
	CheckBox			chkEdit				=		null;
	/**
	 * Spinner listing the entries of namelist, in the same order.
	 */
	Spinner				sences				=		null;		//场景名称;
	/**
	 * Scene name to layout JSON; only saveData, onDelete and setHalls change what it holds.
	 */
	JSONObject			halls				=		new JSONObject();
	/**
	 * Index-aligned with the spinner positions: a blank first entry, then scene names, then in
	 * edit mode a trailing "新建布局" entry that opens the naming dialog.
	 */
	ArrayList<String> 	namelist			=		new ArrayList<>();  
	/**
	 * True when the "select" argument is non-zero; hides the edit checkbox and the "新建布局" entry.
	 */
	boolean				selectMode			=		false;
	
	/**
	 * Walks every scene's "o" array and records, for each positive "n", the first scene that used
	 * it; returns a message at the first repeat, within one scene or across two, or null when
	 * there is none. Entries with n of zero or less, and non-object entries, are skipped. Example:
	 * scene A has n=3 and scene B later has n=3, giving "A 与 B 的桌号:[3]重复.". Which pair is reported
	 * depends on key iteration order.
	 */
	public static  String verifyDesk(JSONObject jo) {
		Map<Integer , String> deskList		=		new HashMap<>();
		for(Iterator<String> itr=jo.keys(); itr.hasNext(); ) {
			String key		=		itr.next();
        	try { 
        		JSONObject han				=				jo.optJSONObject(key); 
        		if(han!=null) {
        			JSONArray obj			=				han.optJSONArray("o"); 
        			if(obj!=null) { 
        				for(int i=0; i<obj.length(); ++i) {
        					JSONObject obji		=				obj.optJSONObject(i);
					        if(obji!=null) {
        						int  n				=				obji.optInt("n"); 
        						if(n>0) {
		        					if(deskList.containsKey(n)) {
					        			return deskList.get(n)+" 与 "+key+" 的桌号:["+n+"]重复.";
		        					}
		        					deskList.put(n, key);
        						}
        					}
        				}
        			}
        		}
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Decompresses and parses the argument; on null or any failure it returns false and halls
	 * keeps its previous contents.
	 */
	public boolean setHalls(String hallstr) {
		if(hallstr==null) {
			return false;
		}
		try {
			hallstr				=				Util.decompress(hallstr);
			halls				=				new JSONObject(hallstr);		
			return true;
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);		
		}
		return false;
	}
	
	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hall); 
		hallView							= 			(HallView)findViewById(R.id.hallview);
		chkEdit								= 			(CheckBox)findViewById(R.id.chkEdit);
		sences								= 			(Spinner)findViewById(R.id.spinner2);
		
		chkEdit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				enableDesignMode(isChecked);
			}
		});
		if(hasArg("select")) {
			selectMode				=			getIntArg("select", -1)!=0;
		}
		if(hasArg("halls")) {
			setHalls(getStringArg("halls", null));
		}
		chkEdit.setVisibility(selectMode?View.GONE:View.VISIBLE);
		updateNames(null); 
		sences.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
				// In edit mode the last position is the "新建布局" entry, so it opens the naming
				// dialog instead of loading a scene.
				if(!selectMode && position ==namelist.size()-1) {
					editName();
				}else {
					String hallName						=				namelist.get(position);
					JSONObject joData					=   			null; 
			        try {
			        	// optJSONObject yields null for the blank entry or an unsaved name, so the
			        	// view is loaded empty.
			        	joData							=   			halls.optJSONObject(hallName);
					}catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
					// The spinner already shows the new entry while the view keeps the old scene
					// until a button is pressed; "保存" stores the old scene under its own name
					// before loading the new one.
					if(hallView.isModified()) {
						final JSONObject selData			=				joData;
						Util.Question(HallActivity.this, "注意", "场景布局已修改,是否保存?", "保存", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								saveData();
								hallView.loadData(hallName, selData);
							}}, "丢弃", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								hallView.loadData(hallName, selData);
							}},false);
					} else {
						hallView.loadData(hallName, joData); 
					}
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		findViewById(R.id.fmsaas_ctrl_16).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onSave(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_17).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelete(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_18).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onComp(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_19).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteObj(v);
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditRange(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_20).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRotate(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_21).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSetNumber(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_22).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDupliate(v);
			}
		});
		
		// Every add button runs the same handler, and onAddObject tells them apart only by each
		// view's tag.
		findViewById(R.id.fmsaas_ctrl_23).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_24).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_25).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_26).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_27).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_28).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_29).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_30).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_31).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_32).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_33).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_34).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_35).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_36).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddObject(v);
			}
		});
	}
	
	/**
	 * Rebuilds the list and adapter and returns the position of defName. Example: halls keys A,B
	 * gives ["",A,B], count 3; with defName "C" the list becomes ["",A,B,"C","新建布局"] and 3 is
	 * returned. Because the blank entry is added first, the result is at least 1.
	 */
	int updateNames(String defName) {
		namelist.clear();
		namelist.add("");
		for(Iterator<String> itr=halls.keys();itr.hasNext(); ) {
			String key		=		itr.next();
            namelist.add(key);  
		}
		int 				count				=				namelist.size();	//选择位置
		if(defName!=null) {
			namelist.add(defName);
		}
		if(!selectMode) {
			namelist.add("新建布局");
		}
		ArrayAdapter<String>    aspn        =   new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,namelist.toArray(new String[] {}));  
		sences.setAdapter(aspn);
		return count;
	}
	
	
	void editName() {
		final FMDialog	 	dlg 				= 				new FMDialog(getActivity());
		final EditText 			pw					= 				new EditText(getActivity());
		// When opened from the spinner, the selected item is the "新建布局" entry, so that text is
		// prefilled.
		pw.setText((String) sences.getSelectedItem());
		pw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		dlg.setTitle("输入场景名(最多10个字)");
		dlg.setView(pw);		
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		});
		dlg.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				int index							=				-1;
				String name							=				pw.getText().toString();
				// The input filter allows 20 characters, but only names of 1 to 10 characters are
				// accepted; any other length just dismisses with nothing changed.
				if(halls!=null && name.length()>0 && name.length()<=10) {
					// A duplicate name returns before dismiss is called.
					if(halls.has(name)) {
						Util.Critical(HallActivity.this, "注意", "相同命名的场景已存在，请更换名称", null, null, null, null, false);
						return;
					}
					index							=				updateNames(name);
					if(index>0) {
						sences.setSelection(index);
						try {
							// org.json's put with a null value removes the key, so the new name
							// only enters halls when saveData stores the view's data under it.
							halls.put(name, null);
							hallView.loadData(name, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				} 
				dialog.dismiss();
			}
		});
		dlg.show(false);		
	}
	 
	/**
	 * The edit and tool panels are shown or hidden together with the view's design mode.
	 */
	void enableDesignMode(boolean isChecked ) {
		hallView.setDesignMode(isChecked);
		View 			fmedit					=					findViewById(R.id.frmedit);
		View 			fmtool					=					findViewById(R.id.frmtool);
		
		if(!isChecked) {
			fmedit.setVisibility(View.GONE);
			fmtool.setVisibility(View.GONE);
		}else {
			fmedit.setVisibility(View.VISIBLE);
			fmtool.setVisibility(View.VISIBLE);
		}
	}
	
	public void onAddObject(View view) {
		// The tag text of the pressed view is parsed as the object type id.
		int typeid					=					Utils.getIntValue(view.getTag().toString());
		hallView.addObject(typeid);
	}
	public void onEditRange(View view) {
		// The background follows switchRange's return value: pressed while it returns true.
		if(hallView.switchRange()) {
			view.setBackgroundResource(R.drawable.w_item_single_pressed);
		}
		else {
			view.setBackgroundResource(R.drawable.w_item_single_selector);
		}
	}
	public void onRotate(View view) {
		hallView.rotateSelectObj();
	}
	
	public void onDeleteObj(View view) {
		hallView.deleteSelectedObject();
	}
	
	/**
	 * Replaces the current scene's entry with the view's serialized data, then runs the
	 * table-number check. A duplicate only produces a warning; the data stays stored and true is
	 * returned. Only a parse failure returns false, leaving halls unchanged.
	 */
	boolean saveData() {
		String sobj					=			hallView.getData();
		String name					=			hallView.getHallName();	
		try {
			JSONObject jo			=			new JSONObject(sobj);
			while(halls.has(name)) halls.remove(name);
			halls.put(name, jo);
			String msg				=			verifyDesk( halls);
			if(msg!=null) {
				Util.Critical(HallActivity.this, "注意", msg, "好", null, null, null, false);
			}
			return true;
		} catch (JSONException e) {
			_Utils.PrintStackTrace(e);
		}
		return false;
		
	}
	
	public void onSave(View view) {
		saveData();
	}
	
	public void onDelete(View view) {
		Util.Question(HallActivity.this, "注意", "布局被删除后将无法撤销?", "好", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This local shadows the spinner field, so the field is reached through
				// HallActivity.this.
				String sences				=	(String)HallActivity.this.sences.getSelectedItem();
				// The spinner keeps no deleted name because updateNames rebuilds it right after.
				halls.remove(sences);
				hallView.clear();
				updateNames(null);
			}}, "取消", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}
		,true);
	}
	
	/**
	 * Returns only what is stored in halls; changes still in the view but not saved are not
	 * included.
	 */
	public void onComp(View view) { 
		String halls				=						getHalls();
		// The limit applies to the compressed string. A compression failure gives "", which passes
		// this check and is returned as the result.
		if(halls.length()>4000) {
			Util.Critical(HallActivity.this, "注意", "场景结构过于复杂,请缩减布局或者尝试减少无关物件数量", "好", null, null, null, false);
			return;
		}
		hallView.clear();
		onEditFinish(halls);
		
	}
	
	private String getHalls() {
		try { 
			return					Util.compress(halls.toString());
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}  
		return "";
	}
	
	void onEditFinish(String halls) {
		Intent intent				=				new Intent();
		intent.putExtra("halls", halls);
		// The caller receives result code 1 with the compressed map in the "halls" extra.
		setResult(1, intent);
		finish();
	}
	
	
	@Override
	public void onBackPressed() {
		// "保存" stores the changes but stays on the screen; only "丢弃" leaves.
		if(hallView.isModified()) {
			Util.Question(HallActivity.this, "注意", "场景布局已修改,是否保存?", "保存", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					saveData();
				}}, "丢弃", 
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						HallActivity.super.onBackPressed();
					}}
				,false);
		}else {
			super.onBackPressed();
		}
	}
	
	public void onDupliate(View view) {
		hallView.duplicateObject();
	}
	
	 
	/**
	 * Prompts for a table number for the selected object, starting at "1". Zero or negative values
	 * show "编号不正确", and a number the view rejects shows "编号已存在". dismiss is called only when the
	 * number is set.
	 */
	void editNumber() {
		final FMDialog	 	dlg 				= 				new FMDialog(getActivity());
		final DigitEdit 			pw					= 				new DigitEdit(getActivity());
		pw.setInputType(InputType.TYPE_CLASS_NUMBER);
		pw.setText("1");
		pw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		dlg.setTitle("输入编号");
		dlg.setView(pw);		
		dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		});
		dlg.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				String sno					=				pw.getText().toString();
				int	   no					=				Utils.getIntValue(sno);
				if(no<=0) {
					Util.Critical(HallActivity.this, "注意", "编号不正确", "好", null, null, null, false);
				}
				else if(!hallView.setSelectObjectNumber(no)) {
					Util.Critical(HallActivity.this, "注意", "编号已存在", "好", null, null, null, false);
				}
				else dialog.dismiss();
			}
		});
		dlg.show(false);		
		
	}

	public void onSetNumber(View view) {
		// Numbering needs a selected object, so the dialog opens only after one is picked.
		if(hallView.isSelectObject()) {
			editNumber();
		}else Util.Critical(HallActivity.this, "注意", "请先选择一个位置", "好", null, null, null, false);
	}
 

}
