/*
 * Edits one printer entry in a JSON array kept in preferences under "LanPrinterConfigure": a name,
 * a connection type (LAN, Bluetooth or USB), an address, a paper model and optional extended print
 * settings. When a "printer_id" argument is given, the form loads that array index; otherwise a
 * "brand" argument is required. The address can come from a network printer search, from a dialog
 * of paired and discovered Bluetooth devices, or from attached USB printer-class devices. Test
 * prints from a background thread. Save and delete rewrite the whole array, close the screen and
 * refresh the printer list. A "type" argument of "printer_conf" starts a step-by-step tooltip
 * guide.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.appdata.DeviceReceiver;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.PrinterInf;
import cn.evvoto.device.XPrinter;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.PrinterSearcher;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLanPrinterActivity extends BaseFragment{
	 private BluetoothAdapter bluetoothAdapter;
	 private View BtDialogView;
	 /**
	  * Rows are "name\naddress" for bonded devices, or a single placeholder row with no newline
	  * when none are bonded; the bound-list click handler uses that newline to skip the
	  * placeholder.
	  */
	 private final  List<String> btList = new ArrayList<>(); //已配对的蓝牙设备
	 /**
	  * Filled by DeviceReceiver while discovery runs and shown in the second list of the Bluetooth
	  * dialog.
	  */
	 private final ArrayList<String> btFoundList = new ArrayList<>(); //找到的待配蓝牙设备
	 private ArrayAdapter<String> BtBoudAdapter, BtfoundAdapter;
	 private ListView BtBoundLv,BtFoundLv;
	private Dialog btdialog;
	private	LinearLayout ll_BtFound;
	private Button btScan;
	private DeviceReceiver BtReciever;

    /**
     * Extended options are enabled only while chkExt is checked and are saved as "ext", "num",
     * "merge" and "alone".
     */
    private CheckBox chkExt,soMerge,soAlonePrt;

    private Spinner soModel;

	
	 CheckBox typelan,typebt,typeusb;
	 EditText printername;
	         SearchableSpinner modal;

	 EditText address;
	 Button btnTest,btnSave,btnDelete,btnscan;
	
	/**
	 * Connection type: 0 LAN, 1 Bluetooth, 2 USB. It picks the scan action, indexes the label
	 * array in test and is saved as "type".
	 */
	int type=0;
	/**
	 * Index of the edited entry in the stored array, or -1 for a new printer; save and delete
	 * depend on it.
	 */
	int prtid=-1;
	/**
	 * Comes from the stored entry (default "ESC/POS Printer") or from the "brand" argument, and is
	 * written into every saved and test config.
	 */
	String brand=null;
	
	
	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_new_lan_printer);
		typelan=(CheckBox) findViewById(R.id.typelan);
		typebt=(CheckBox) findViewById(R.id.typebt);
		typeusb=(CheckBox) findViewById(R.id.typeusb);
		printername=(EditText) findViewById(R.id.printername);
		modal=(SearchableSpinner) findViewById(R.id.modal);
		address=(EditText) findViewById(R.id.address);
		btnTest=(Button)findViewById(R.id.btnTest);
		btnSave=(Button)findViewById(R.id.btnSave);
		btnDelete=(Button)findViewById(R.id.btnDelete);
		btnscan=(Button)findViewById(R.id.btnscan);

        soModel=(Spinner)findViewById(R.id.soModel);
        chkExt=(CheckBox)findViewById(R.id.chkExt);
        soMerge=(CheckBox)findViewById(R.id.soMerge);
        soAlonePrt=(CheckBox)findViewById(R.id.soAlonePrt);

        String[] utgttext=new String[]{"随系统设置","单联","双联","三联"};
        ArrayAdapter utgtadapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, utgttext);
        soModel.setAdapter(utgtadapter);

        String[] modaltext=new String[]{"58mm","80mm","76printer","58IID","条码机"};
         ArrayAdapter madapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, modaltext);
        modal.setAdapter(madapter);

		// A missing or unparsable value leaves an empty array, so any printer_id lookup below
		// returns null and the form keeps its defaults.
		String json=Preference.getString("LanPrinterConfigure");
		JSONArray printer_conf=new JSONArray();
		if(json!=null){
			try {
				printer_conf=new JSONArray(json);
			} catch (Exception ignored) {
			}			
		}
		

        // The listener is attached before the checkbox is set from stored data, so loading a
        // checked entry also enables the dependent controls.
        chkExt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                soModel.setEnabled(b);
                soMerge.setEnabled(b);
                soAlonePrt.setEnabled(b);
            }
        });

		int prt_id=getIntArg("printer_id",-1);
		prtid=prt_id;
		
		if(prt_id>=0){
			// optJSONObject returns null for an out-of-range index, so a stale id leaves the form
			// blank while prtid still holds that index.
			JSONObject obj=printer_conf.optJSONObject(prt_id);
			if(obj!=null)
			{
				type=obj.optInt("type",0);
				printername.setText(obj.optString("name"));
				address.setText(obj.optString("address"));
				modal.setSelect(obj.optString("modal"));

				brand=obj.optString("brand","ESC/POS Printer");
                chkExt.setChecked(obj.optInt("ext")==1);
                // "num" is a position in utgttext: 0 follows the system setting, and 1 to 3 select
                // one to three copies.
                soModel.setSelection(obj.optInt("num"));
                soMerge.setChecked(obj.optInt("merge")==1);
                soAlonePrt.setChecked(obj.optInt("alone")==1);

			}				
		}else{
			// A new printer needs a brand argument; without one an error dialog is shown and the
			// screen closes before any button listener is attached.
			brand=getStringArg("brand",null);
			if(brand==null){
				Util.Critical(this, "错误","没有指定品牌", "好", null, null, null, false);
				finish();
				return;
			}
			btnDelete.setEnabled(false);
            chkExt.setChecked(false);

		}

        // setChecked fires the listener only when the value changes, so the unchecked default of a
        // new printer needs this explicit sync.
        soModel.setEnabled(chkExt.isChecked());
        soMerge.setEnabled(chkExt.isChecked());
        soAlonePrt.setEnabled(chkExt.isChecked());

		// The three checkboxes act as a radio group driven by type.
		typelan.setChecked(type==0);
		typebt.setChecked(type==1);
		typeusb.setChecked(type==2);
		
		
		// Every click re-checks all three boxes from type, so tapping the box that is already
		// checked, which unchecks it, leaves it checked.
		View.OnClickListener typelistener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.typelan:
					type=0;
					address.setHint("填写IP地址");				
					break;
				case R.id.typebt:
					type=1;
					address.setHint("选择蓝牙设备");					
					break;
				case R.id.typeusb:
					type=2;
					address.setHint("选择USB设备");
					
					break;
				default:
					break;
				}
				
				typelan.setChecked(type==0);
				typebt.setChecked(type==1);
				typeusb.setChecked(type==2);
				
				
			}
		};
		typelan.setOnClickListener(typelistener);
		typebt.setOnClickListener(typelistener);
		typeusb.setOnClickListener(typelistener);

		
		btnscan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The scan button does something different for each connection type; any other
				// value does nothing.
				switch (type) {
				case 0:
					//局域网打印机扫描
					new cn.evvoto.uicomponent.PrinterSearcher(
							getActivity(), 
							new PrinterSearcher.onDismissListener(){
								@Override
								public void onDismiss(PrinterSearcher fs,
										boolean confirm) {
									// The form is filled only when the search dialog closes
									// confirmed with a printer selected.
									PrinterInf pif=fs.getSelectInf();
									if(pif!=null && confirm)
										onSelectNetPrinter(pif);
								}}).show();				break;
				case 1:
					setBluetooth();
					break;
				case 2:
					scanUsbDevice();
					break;
				default:
					break;
				}
				
			}
		});
		
		
		
		
		findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTest(v);
				
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave(v);
			}
		});
		findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDelete(v);
			}
		});
	} 
	
	/**
	 * Replaces whatever name the user typed with a default name and sets the model to 80mm; only
	 * the IP is taken from the search result.
	 */
	public void onSelectNetPrinter(PrinterInf pif){
		printername.setText("新建打印机");
		typelan.setChecked(true);
		typebt.setChecked(false);
		typeusb.setChecked(false);
		address.setText(pif.getIp());
		modal.setSelect("80mm");
	}

	/**
	 * Lists the device names of attached USB devices that have an interface with USB printer class
	 * 7 and subclass 1; the break adds each device once even if it has several such interfaces.
	 */
	public static List<String> getUsbDevices(Context context) {
		List<String> devices = new ArrayList<>();
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

		for (UsbDevice device : deviceList.values()) {
			for (int i = 0; i < device.getInterfaceCount(); ++i) {
				if (device.getInterface(i).getInterfaceClass() == 7 && device.getInterface(i).getInterfaceSubclass() == 1) {
					devices.add(device.getDeviceName());
					break;
				}
			}
		}

		return devices;
	}
	/**
	 * The chosen device name becomes the address; with no printer attached, the dialog opens with
	 * an empty item list.
	 */
	private void scanUsbDevice(){
		final List<String> list=getUsbDevices(getActivity());
                   FMDialog dlg=new FMDialog(getActivity());
                   dlg.setIcon(R.drawable.ic_launcher);
                   dlg.setTitle("选择打印机");
                   dlg.setItems(list.toArray(new String[0]), 3,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                           address.setText(list.get(which));
					}
				});
				dlg.show();
		
		
	}


	
	 /**
	  * Without an adapter nothing happens. If Bluetooth is off, an enable request with request
	  * code 1 is started and the device list is not shown in this call; the list opens only when
	  * Bluetooth is already on.
	  */
	 public void setBluetooth() {
	        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {//判断设备是否支持蓝牙
	            if (!bluetoothAdapter.isEnabled()) {
	                Intent enableIntent = new Intent(
	                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
	                startActivityForResult(enableIntent, 1);
	            } else { //already open
	                showblueboothlist();
	            }
	        }
	    }

	/**
	 * Starts discovery first so results can arrive while the dialog is built. Then it shows the
	 * dialog, registers the receiver for found devices and for the end of discovery, wires the
	 * clicks and fills the bonded list.
	 */
	private void showblueboothlist() {

        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();  //开始搜索设备
        }

        BtDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.printer_list,null);
        BtBoudAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, btList);
        BtBoundLv =  BtDialogView.findViewById(R.id.listView1);
        btScan =  BtDialogView.findViewById(R.id.btn_scan);
        ll_BtFound =  BtDialogView.findViewById(R.id.ll1);

        BtFoundLv =  BtDialogView.findViewById(R.id.listView2);
        BtfoundAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, btFoundList);
        BtBoundLv.setAdapter(BtBoudAdapter);
        BtFoundLv.setAdapter(BtfoundAdapter);

		btdialog=new FMDialog(getActivity())
		.setTitle("选择蓝牙打印机").setView(BtDialogView).show();

		// The receiver gets the found list, its adapter and its view, so it can add rows and
		// refresh them itself.
		BtReciever = new DeviceReceiver(btFoundList, BtfoundAdapter,BtFoundLv);
        IntentFilter discoveryFilter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        IntentFilter Filter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(BtReciever, discoveryFilter);
        registerReceiver(BtReciever, Filter);
        
        setDlistener();
        findAvalibleDevice();
	}
	 private void setDlistener(){
		 btScan.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
				// Only reveals the found-device section; discovery was already started when the
				// dialog opened.
				ll_BtFound.setVisibility(View.VISIBLE);
             }
         });

     	
		//select printer
         BtBoundLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
                 try {
                     // Discovery is stopped once a device is picked so that it does not keep
                     // running after the dialog closes.
                     if (bluetoothAdapter != null
                             && bluetoothAdapter.isDiscovering()) {
                         bluetoothAdapter.cancelDiscovery();
                     }
                     String msg = btList.get(position);
                     // The placeholder row has no newline, so tapping it keeps the dialog open and
                     // changes nothing.
                     if (msg.indexOf('\n') < 0) {
                         return; // the placeholder row carries no address
                     }
                     // A Bluetooth MAC in colon form is 17 characters, e.g.
                     // "Bar\n00:11:22:33:44:55" yields "00:11:22:33:44:55".
                     String address = msg.substring(msg.length() - 17);
                     btdialog.cancel();
                     
					// The outer field must be qualified because the local variable address shadows
					// it.
					NewLanPrinterActivity.this.address.setText(address);
					
					
					
                 } catch (Exception e) {
                     _Utils.PrintStackTrace(e);
                 }
             }
         });

         BtFoundLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
                 try {

                     if (bluetoothAdapter != null
                             && bluetoothAdapter.isDiscovering()) {
                         bluetoothAdapter.cancelDiscovery();
                     }
                     String msg = btFoundList.get(position);
                     // Uses the same last-17-character rule, so rows added by DeviceReceiver must
                     // end with the MAC.
                     String address = msg.substring(msg.length() - 17);
                     // Drops 18 characters: the 17-character address plus the one separator before
                     // it.
                     String name = msg.substring(0, msg.length() - 18);
                     btdialog.cancel();
                     
					NewLanPrinterActivity.this.address.setText(address);

 
                     
                 } catch (Exception e) {
                     _Utils.PrintStackTrace(e);
                 }
             }
         });

		 
	 }
	 /**
	  * Rebuilds the bonded list from scratch on each call, so reopening the dialog does not
	  * duplicate rows.
	  */
	 private void findAvalibleDevice() {
	        //get paired device
	    	 btList.clear();
	        Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

	        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
	        	BtBoudAdapter.notifyDataSetChanged(); //正在搜索时刷新列表
	        }
	        
	        if (pairedDevice.size() > 0) {
	            for (BluetoothDevice device : pairedDevice) {
	                btList.add(device.getName() + "\n" + device.getAddress());
	                BtBoudAdapter.notifyDataSetChanged();
	            }
	        } else {
	        	// With no bonded devices, one text row without an address is shown instead.
	        	btList.add("No can be matched to use bluetooth");
	        	BtBoudAdapter.notifyDataSetChanged();
	        }
	    }
	 
	 

	/**
	 * Checks the same fields as onSave, except the symbol check, and builds a config without the
	 * extended options. It then runs a test print on a new thread. Every path returns false, so
	 * callers get no success signal.
	 */
	boolean test(){
		String pname=printername.getText().toString();
		if(pname.length()==0){
			Util.Critical(this, "注意","未填写名称!" ,  "重新编辑", null, null, null, false);
			return false;
		}
		if(address.getText().toString().length()==0){
			Util.Critical(this, "注意","未设置设备地址!" ,  "重新编辑", null, null, null, false);
			return false;
		}
		
		if(modal.getSelectedItem().toString().length()==0){
			Util.Critical(this, "注意","未设置设备规格!" ,  "重新编辑", null, null, null, false);
			return false;
		}	
		
		
		
		final JSONObject conf_json=new JSONObject();
		try {
			conf_json.put("name", printername.getText().toString());
			conf_json.put("type",type);
			conf_json.put("address", address.getText().toString());
			conf_json.put("brand", brand);

			conf_json.put("modal", modal.getSelectedItem().toString());
			// Labels are indexed by type: with the name "Bar", brand "ESC/POS Printer", type 1 and
			// address "00:11:22:33:44:55", the printer name becomes "Bar[ESC/POS Printer] :
			// LOCALBT:00:11:22:33:44:55".
			String txt[]=new String[]{"LANNET","LOCALBT","HOSTUSB"};
			String addr=address.getText().toString();
			if(txt!=null && addr!=null && addr.length()!=0 &&

					type>=0 && type<3){
				if(TextUtils.isEmpty(pname)){
					pname="未命名";
				}
				pname=pname+"["+brand+"] : "+txt[type]+":"+addr;
			}
			
			final String name=pname;
			// The print runs off the UI thread, and the hint dialog below appears at once rather
			// than when printing finishes.
			new Thread(){
				@Override
			public void run() {
					XPrinter prt=new XPrinter(name, conf_json);
					prt.test();
				super.run();
			}}.start();
			// Failures inside the thread are not reported here; the user judges the result from
			// the printed output.
			Util.Information(this, "提示","请检查打印机是否打印正常!" ,  "好", null, null, null, false);
					
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
		
		return false;
	}

	public void onTest(View view){
		test();
	}



	
	
	/**
	 * Validation stops at the first failing field: empty name, a name that
	 * LocalCacher.checkSymbols flags, empty address, then empty model.
	 */
	public void onSave(View view){
		String pname=printername.getText().toString();
		if(pname.length()==0){
			Util.Critical(this, "注意","未填写名称!" ,  "重新编辑", null, null, null, false);
			return;
		}
		if(LocalCacher.checkSymbols(pname)){
			Util.Critical(this, "注意","名称含有非法字符" ,  "好", null, null, null, false);
			return;
		}
		
		if(address.getText().toString().length()==0){
			Util.Critical(this, "注意","未设置设备地址!" ,  "重新编辑", null, null, null, false);
			return;
		}
		
		if(modal.getSelectedItem().toString().length()==0){
			Util.Critical(this, "注意","未设置设备规格!" ,  "重新编辑", null, null, null, false);
			return;
		}
		
		
		// The stored array is re-read here rather than reused from onFragmentCreate, so the save
		// works on the current stored value.
		String json=Preference.getString("LanPrinterConfigure");
		JSONArray printer_conf=new JSONArray();
		if(json!=null){
			try {
				printer_conf=new JSONArray(json);
			} catch (JSONException ignored) {
			}
		}
		JSONObject conf_json=new JSONObject();
		try {
			conf_json.put("name", printername.getText().toString());
			conf_json.put("type",type);
			conf_json.put("address", address.getText().toString());
			conf_json.put("brand", brand);
			conf_json.put("modal", modal.getSelectedItem().toString());

            conf_json.put("ext", chkExt.isChecked()?1:0);
            conf_json.put("num", soModel.getSelectedItemPosition());
            conf_json.put("merge", soMerge.isChecked()?1:0);
            conf_json.put("alone", soAlonePrt.isChecked()?1:0);

			// The new entry is appended before the old index is removed. Editing index 1 of
			// [A,B,C] gives [A,C,B'], so the edited printer moves to the end and later entries
			// shift down one index.
			printer_conf.put(conf_json);
			if(prtid>=0){
				printer_conf.remove(prtid);
			}			
						
			// The array is persisted before finish and notify, so the refreshed list sees the new
			// data.
			Preference.setSetting("LanPrinterConfigure", printer_conf.toString());
			finish();			
			PrinterListActivity.notifyUpdatePrinterList(getActivity());			
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
	}
	
	/**
	 * Does something only for an existing entry; for a new printer the button is disabled and
	 * prtid is -1.
	 */
	public void onDelete(View view){
		String json=Preference.getString("LanPrinterConfigure");
		JSONArray printer_conf=new JSONArray();
		if(json!=null){
			try {
				printer_conf=new JSONArray(json);
			} catch (JSONException ignored) {
			}			
		}
		if(prtid>=0){
			printer_conf.remove(prtid);			
			Preference.setSetting("LanPrinterConfigure", printer_conf.toString());
			finish();
			PrinterListActivity.notifyUpdatePrinterList(getActivity());				
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // This local type shadows the connection-type field and reads only the screen
            // argument.
            String type=peekArg("type");
            if(type!=null && type.equals("printer_conf")){
                // The guide starts on each regain of focus while the argument is present,
                // beginning with the name tooltip.
                bWizard=true;
                showToolTips(findViewById(R.id.printername),0,true,
                        "在这里填写一个名称,例如:前台 或者 凉菜房\n👆轻触继续");

            }
        }
    }

    int wizard_step=0;
    boolean bWizard=false;
    @Override
    public void onHoverViewDismissed(View v,int code,boolean confirmed) {
        if(!confirmed)
            return;
        if(bWizard) {
            // The step is advanced before the switch, so the first dismissal shows step 1; steps
            // above 7 show nothing, which ends the guide.
            switch (++wizard_step){
                case 1:showToolTips(findViewById(R.id.typebt),0,true,
                        "选择你连接打印机的类型\n👆轻触继续");
                break;
                case 2:showToolTips(findViewById(R.id.modal),0,true,
                        "查看你的打印机打印纸宽度\n一般为58毫米或者80毫米的\n👆轻触继续");
                    break;
                case 3:
                    // LAN and Bluetooth bump the step an extra time so the next dismissal skips
                    // step 4. For LAN the sequence goes 3 to 5, while USB goes 3, 4, 5 and sees
                    // both the IP and the Bluetooth tips.
                    if(typelan.isChecked()) {
                        wizard_step++;
                        showToolTips(findViewById(R.id.address), 0, true,
                                "局域网打印机\n" + "请在这里填写打印机的IP地址\n查看打印机IP地址的步骤:\n\n1.将打印机关机\n" + "2.按住走纸键[FEED]开机\n" + "3.五秒后松开走纸键.\n\n👆轻触继续");
                    }
                    else if(typebt.isChecked()){
                        wizard_step++;
                        showToolTips(findViewById(R.id.btnscan),0,true,
                                "蓝牙打印机\n请点这个按钮开启蓝牙并选择打印机.\n\n👆轻触继续");
                    }
                    else
                        showToolTips(findViewById(R.id.address), 0, true,
                                "如果是局域网打印机\n"+"请在这里填写打印机的IP地址\n查看打印机IP地址的步骤:\n\n1.将打印机关机\n"+"2.按住走纸键[FEED]开机\n"+"3.五秒后松开走纸键.\n\n👆轻触继续");
                    break;
                case 4:
                    showToolTips(findViewById(R.id.btnscan),0,true,
                            "如果是蓝牙打印机\n请点这个按钮开启蓝牙并选择打印机.\n\n👆轻触继续");
                    break;
                    case 5:showToolTips(findViewById(R.id.soModel),0,true,
                            "这些选项可以先不管.\n\n👆轻触继续");
                    break;
                case 6:showToolTips(findViewById(R.id.btnTest),0,true,
                "填好之后点击这个按钮测试一下.\n\n👆轻触继续");
                    break;
                case 7:
                    showToolTips(findViewById(R.id.btnSave),0,true,
                            "测试没问题就可以点击这个按钮保存");
                    break;
            }

        }
    }
}
