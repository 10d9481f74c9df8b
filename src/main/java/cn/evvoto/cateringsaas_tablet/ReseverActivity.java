/*
 * Takes restaurant reservations and walk-in queue entries from one form, stores them through
 * LocalCacher and lists them in a ListView backed by ReseverAdapter. button1 saves a reservation
 * for the chosen time. button2 adds a queue entry stamped with the current time and prints a queue
 * slip. Tapping a list row asks for confirmation and deletes that entry. Each add or delete
 * reloads the adapter and calls updateNotify.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.appdata.ReseverAdapter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DeskEdit;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReseverActivity extends BaseFragment {
	EditText name;
	EditText phone;
	EditText consumers;
	EditText descr;
	DeskEdit desk;
	DateTimeEdit timestart;
	
	Button button1;
	Button button2;
	ListView reseverlist;
	/**
	 * Reads the stored entries itself on reload; this class only asks it to reload and looks up
	 * rows by position.
	 */
	ReseverAdapter adapter = null;
	/**
	 * Filled once by loadDeskList with a catch-all first entry followed by each desk name.
	 */
	ArrayList<String> desklistlists = new ArrayList<String>();

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resever);

		name = (EditText)findViewById(R.id.name);
		phone = (EditText)findViewById(R.id.phone);
		consumers = (EditText)findViewById(R.id.consumers);
		descr = (EditText)findViewById(R.id.descr);
		desk = (DeskEdit)findViewById(R.id.desk); 
		// The desk editor starts on the catch-all label. getDeskNo returning -1 is what
		// onAddResever treats as "no desk chosen".
		desk.setDefault("不限");
		desk.setFlags(2);
		timestart = (DateTimeEdit)findViewById(R.id.timestart);
		button1 = (Button) findViewById(R.id.button1);
		
		button2 = (Button) findViewById(R.id.button2);
		reseverlist = (ListView) findViewById(R.id.reseverlist);
		
		adapter = new ReseverAdapter(getActivity());
		reseverlist.setAdapter(adapter);
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddResever();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onQueue();
			}
		});
		
		reseverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int n, long arg3) {
				cancelResever(n);
			}
		});

		loadDeskList();
	}
	
	/**
	 * Desk names come from the current mall's desk map ("n" of each record) when one is cached.
	 * Otherwise they come from LocalCacher.getDeskName for indexes 0 up to Setting.getDeskMax()
	 * minus 1.
	 */
	void loadDeskList(){
		desklistlists.add("不限");
		if(LocalCacher.hasDeskMap()){
			JSONArray desklist = LocalCacher.getCurrentMallDeskMap();
			for(int i=0;i<desklist.length();++i){
				JSONObject record = desklist.optJSONObject(i);
				desklistlists.add(record.optString("n"));
			}
		}else{
			for(int i=0;i<Setting.getDeskMax();++i){
				desklistlists.add(LocalCacher.getDeskName(i));
			}
		}
	}
	
	/**
	 * n is the tapped row position. The record is looked up again after confirmation, and is
	 * deleted by its "id" field only if the adapter still returns one.
	 */
	void cancelResever(final int n){
		Util.Question(getActivity(), "取消预约", "是否取消此预约?", "是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject record = (JSONObject)adapter.getItem(n);
				if(record!=null){
					LocalCacher.removeResever(record.optInt("id"));
					adapter.reload();
					updateNotify();
				}
			}
		}, "否", null, false);
	}

	/**
	 * Unlike onAddResever, a queue entry is accepted with every field empty. It is saved with type
	 * 1, the next queue id and the current time in seconds.
	 */
	private void onQueue(){
		String name = this.name.getText().toString();
		String phone = this.phone.getText().toString();
		String sconsumers = this.consumers.getText().toString();
		int deskno = desk.getDeskNo();
		String descr = this.descr.getText().toString();
		long currentTime = CheckSumFactory.currentTimeMillis()/1000;
		int queueid = Setting.getQueueId();
		
		LocalCacher.addResever(name, phone, Utils.getIntValue(sconsumers), deskno, (int)currentTime, descr, 1, queueid);
		
		// After adding, the time editor is moved to now and the other inputs are cleared so the
		// next entry starts fresh.
		timestart.setDateTimeMillis(currentTime*1000);
		this.name.setText("");
		this.phone.setText("");
		this.consumers.setText("");
		desk.reset();
		this.descr.setText("");
		
		// The slip is printed with the queue id captured before saving, the desk number and the
		// parsed head count, via the main activity's print callback.
		_Utils.printQueue(queueid, deskno, Utils.getIntValue(sconsumers), getMainActivity().getPrintCallbackPatch());
		
		adapter.reload();
		updateNotify();
	}
	
	private void onAddResever(){
		String name = this.name.getText().toString();
		String phone = this.phone.getText().toString();
		String sconsumers = this.consumers.getText().toString();
		int deskno = desk.getDeskNo();
		String descr = this.descr.getText().toString();
		
		// At least one field must be filled. The desk counts as empty when its number is -1.
		if(TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(sconsumers) && deskno==-1 && TextUtils.isEmpty(descr)){
			Util.Critical(getActivity(), "注意", "请至少填写一项内容!", "好", null, "取消", null, false);
			return;
		}
		
		// The chosen time is stored as whole seconds in an int. It is saved with type 0 and queue
		// id 0, which sets a reservation apart from a queue entry.
		long timestart = this.timestart.getDateTimeMillis()/1000;
		LocalCacher.addResever(name, phone, Utils.getIntValue(sconsumers), deskno, (int)timestart, descr, 0, 0);
		
		// Only the text inputs and the desk are reset; the chosen reservation time is left as it
		// was for the next booking.
		name = "";
		this.name.setText(name);
		phone = "";
		this.phone.setText(phone);
		sconsumers = "";
		this.consumers.setText(sconsumers);
		desk.reset();
		descr = "";
		this.descr.setText(descr);
		
		adapter.reload();
		updateNotify();
	}
}
