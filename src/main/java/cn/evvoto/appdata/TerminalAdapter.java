/*
 * Builds a settings list that maps each printing destination to a chosen set of order-receiving
 * terminals. It has two fixed rows for the bill printer and cash box, a switch row, and one row
 * per distinct business or category value found in the cached dishes. Tapping a row runs
 * scanWebServer on a background thread to gather candidates. selectServer then shows a
 * multi-select dialog, stores the ';'-joined choice in Preference and reloads the rows. The prefix
 * field is shared state: it names the dish field that groups the rows and starts each row's
 * Preference key.
 */
package cn.evvoto.appdata;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.PrinterServer;
import cn.evvoto.server.Server;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.uicomponent.SettingViewAdapter;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.client.Client;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TerminalAdapter extends SettingViewAdapter {

	/**
	 * Dish field used for grouping and the start of each dish row's Preference key, built as
	 * prefix + "_" + key; it is set from the order_by_business flag before any row is built.
	 */
	String prefix = "business_";

	public TerminalAdapter(BaseActivity activity) {
		super(activity);
		// The stored order_by_business flag decides grouping, so the list reopens in the mode last
		// chosen with the switch.
		if (Preference.getBool("order_by_business")) {
			prefix = "business";
		} else {
			prefix = "category";
		}
		// Fixed rows come first, then '|' and one generated entry per distinct dish value; prefix
		// must be set above because it names the dish field passed to orderByField.
		parseTitleString("bill_printer:{账单$l:};cash_box:{钱箱$l:};method:{按商家$s};|;" + orderByField(prefix));
		loadSetting();
	}

	@Override
	public void onItemClick(SettingItem item) {
		if (item.key != null) {
			if (item.key.equalsIgnoreCase("method"))
				return;
			boolean fixedRow = item.key.equals("bill_printer") || item.key.equals("cash_box");
			// Fixed rows keep their selection under their own key and dish rows under prefix + "_"
			// + key, the same keys selectServer writes; the stored text becomes the dialog's
			// initial input.
			scanWebServer(item.key, Preference.getString(fixedRow ? item.key : prefix + "_" + item.key));
		}
	}

	String getHostShortName(String host) {
		if (host.length() == 0)
			return "未设置";
		String[] hosts = host.split(";");
		String result = "";
		for (String host1 : hosts) {
			int pos = host1.lastIndexOf('[');
			if (pos != -1) {
				host1 = host1.substring(0, pos);
			}
			if (!TextUtils.isEmpty(host1)) {
				if (!TextUtils.isEmpty(result))
					result = result + ";";
				result += host1;
			}
		}
		return result;
	}

	/**
	 * Refreshes row values from Preference: the switch from order_by_business, each dish row from
	 * prefix + "_" + key shortened by getHostShortName, and the two fixed rows with their raw
	 * stored text.
	 */
	void loadSetting() {
		setItemValue("method", Preference.getBool("order_by_business"), true);
		Set<String> keySet = new HashSet<String>();
		JSONArray dishes = LocalCacher.getDishesList();
		// Collects the same distinct values as orderByField, so each row built there gets a value
		// here; a dish without the field adds an empty-string key.
		for (int i = 0; dishes != null && i < dishes.length(); i++) {
			try {
				// A non-object entry makes optJSONObject return null and this line throw; the
				// catch logs it and skips that entry.
				String key = dishes.optJSONObject(i).optString(prefix);
				keySet.add(key);
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
		String[] keys = keySet.toArray(new String[0]);
		for (String key : keys) {
			setItemValue(key, getHostShortName(Preference.getString(prefix + "_" + key)), true);
		}
		setItemValue("bill_printer", Preference.getString("bill_printer"), true);
		setItemValue("cash_box", Preference.getString("cash_box"), true);
	}

	@Override
	public void onEditCompleted(SettingItem item, String value) {
	}

	@Override
	public void onButtonClick(SettingItem item) {
	}

	@Override
	public SettingItem getObject(String key, SettingItem result) {
		return null;
	}

	@Override
	public void onComboBoxSelected(SettingItem item, int idx, String selName) {
	}

	@Override
	public void onSwitchChange(SettingItem item, boolean check) {
		// The rebuild order matters: prefix changes first because orderByField and loadSetting
		// both depend on it, clear drops the old dish rows before new ones are parsed, and the
		// flag is saved so the constructor restores this mode.
		if (item.key.equals("method")) {
			// 切换按商家和按分类打印机设置
			if (check) {
				prefix = "business";
			} else {
				prefix = "category";
			}
			this.clear();
			parseTitleString("bill_printer:{账单$l:};cash_box:{钱箱$l:};method:{按商家$s};|;" + orderByField(prefix));
			Preference.setSetting("order_by_business", check);
			loadSetting();
		}
	}

	/**
	 * Collects each distinct value of field across the cached dishes and emits one row entry per
	 * value, using the value as both key and title. For example, categories Hot and Cold give
	 * "Hot:{Hot$l:未连接};Cold:{Cold$l:未连接};". HashSet order is unspecified, so row order may differ
	 * between calls.
	 */
	String orderByField(String field) {
		Set<String> set = new HashSet<String>();
		JSONArray dishes = LocalCacher.getDishesList();
		if (dishes != null) {
			for (int i = 0; i < dishes.length(); i++) {
				try {
					set.add(dishes.optJSONObject(i).optString(field));
				} catch (Exception e) {
					_Utils.PrintStackTrace(e);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		String[] strings = set.toArray(new String[0]);
		for (String string : strings) {
			sb.append(string);
			sb.append(":{");
			sb.append(string);
			sb.append("$l:未连接};");
		}
		return sb.toString();
	}

	/**
	 * Gathers candidate destinations off the UI thread, then hands them to selectServer on the UI
	 * thread; key and descr pass through unchanged.
	 */
	public void scanWebServer(String key, String descr) {
		ProgressView pv = ProgressView.showWait(getActivity(), -1);
		pv.setTitleText("正在扫描...");
		new Thread() {
			@Override
			public void run() {
				List<String> tcp_hosts = new LinkedList<String>();
				// The no-printing entry is always first; selectServer's selection listener treats
				// position 0 as exclusive.
				tcp_hosts.add("不打印");
				if (PrinterServer.hasLocalPrinter())
					tcp_hosts.add("本机");
				JSONArray lan_printer_config = new JSONArray();
				// LAN printer settings are a JSON array kept in Preference; an unparsable value is
				// ignored, keeping any entries added before the failure.
				String devices = Preference.getString("LanPrinterConfigure");
				if (devices != null) {
					try {
						lan_printer_config = new JSONArray(devices);
						String[] LanPrinterDeviceType = { "LANNET", "LOCALBT", "HOSTUSB" };
						for (int i = 0; i < lan_printer_config.length(); i++) {
							// 打印机地址
							JSONObject printerInfo = lan_printer_config.optJSONObject(i);
							String host = IPrinterDevice.getPrinterString(printerInfo);
							if (!TextUtils.isEmpty(host))
								tcp_hosts.add(host);
						}
					} catch (Exception e) {
					}
				}
				JSONArray array = Synchronizer.queryServer();
				if (array != null)
					for (int i = 0; i < array.length(); i++) {
						JSONObject terminfo = array.optJSONObject(i);
						String host = terminfo.optString("ipaddress");
						// Only terminals whose ipaddress starts with HTTP, in any letter case, are
						// offered.
						if (host == null || host.length() == 0 || !host.toUpperCase().startsWith("HTTP"))
							continue;
						String cname = terminfo.optString("cname", "");
						if (TextUtils.isEmpty(cname)) {
							cname = "未命名";
						}
						String username = terminfo.optString("username", "");
						// The entry format is "name[username] : host". selectServer finds the host
						// after the last " : ", and getHostShortName keeps only the text before
						// '['.
						tcp_hosts.add(cname + "[" + username + "]" + " : " + host);
					}
				// Dialogs must be built on the UI thread, so the wait view is dismissed and the
				// picker is opened from there.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pv.dismiss();
						selectServer(key, tcp_hosts, descr);
					}
				});
			}
		}.start();
	}

	/**
	 * 选择打印机设备
	 */
	public void selectServer(String key, List<String> list, String descr) {
		// Shows a searchable multi-select picker over list, prefilled with the current selection
		// text. On confirm, it tests each chosen web host, stores the whole selection and reloads
		// the rows.
		FMDialog dialog = new FMDialog(getActivity());
		final SearchableEditText input = new SearchableEditText(getActivity());
		dialog.setTitle("为" + key + "选择订单接收终端:");
		dialog.setView(input);
		dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		input.setText(descr);
		dialog.setPositiveButton("选定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selected = input.getText().toString();
				// The selected text is split on ';', each piece being one chosen entry.
				String[] selectedArray = selected.split(";");
				for (String printer_text : selectedArray) {
					int pos = printer_text.lastIndexOf(" : ");
					if (pos != -1) {
						// web打印机
						String printer_host = printer_text.substring(pos + 3);
						if (printer_host.toUpperCase().startsWith("HTTP")) {
							// 在指定主机上打印
							ConnectToWebHost(key, printer_host);
						}
					} else if (printer_text.equalsIgnoreCase("不打印")) {
						ConnectToWebHost(key, null);
					} else if (printer_text.equalsIgnoreCase("本机")) {
						ConnectToWebHost(key, "localhost");
					} else if (printer_text.startsWith("LANNET") || printer_text.startsWith("LOCALBT")) {
					} else if (printer_text.startsWith("HOSTUSB")) {
					}
				}
				// The full selected text is stored under the same keys that onItemClick and
				// loadSetting read.
				if (key.equals("cash_box")) {
					Preference.setSetting("cash_box", selected);
				} else if (key.equals("bill_printer")) {
					Preference.setSetting("bill_printer", selected);
				} else {
					Preference.setSetting(prefix + "_" + key, selected);
				}
				dialog.dismiss();
				// Reloading after saving makes the row show the stored selection through
				// getHostShortName.
				loadSetting();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				list.toArray(new String[0]));
		input.setAdapter(adapter);
		input.setTitle("选择打印机设备");
		input.setPositiveButton("好");
		input.setMultipleSelect(true);
		// Keeps the no-printing entry exclusive: choosing it clears every other check, and
		// choosing anything else clears it.
		input.setOnItemSelectChanged(new SearchableEditText.OnItemSelectChanged() {
			@Override
			public void onSearchableItemSelectedChange(GridView gridView, Object selectedItem, int position) {
				if (position == 0) {
					for (int i = 0; i < gridView.getCount(); i++) {
						gridView.setItemChecked(i, false);
					}
					gridView.setItemChecked(0, true);
				} else {
					gridView.setItemChecked(0, false);
				}
			}
		});
		dialog.show();
	}

	/**
	 * For the two special choices, it updates the row label at once. For a web host, it posts a
	 * test job in the background and reports the outcome in a dialog.
	 */
	public void ConnectToWebHost(final String key, String value) {
		if (value == null)
			setItemValue(key, "不打印", true);
		else if (value.equals("localhost"))
			setItemValue(key, "本机", true);
		else {
			final String url = value;
			ProgressView pv = ProgressView.showWait(getActivity(), -1);
			pv.setTitleText("连接中...");
			new Thread() {
				@Override
				public void run() {
					// 发送测试数据
					JSONObject input = new JSONObject();
					Client.caParameterSet params = new Client.caParameterSet();
					boolean result = true;
					try {
						input.put("serial", 0);// 固定标识
						input.put("test", true);
						// The test payload goes as the content parameter, holding the JSON text
						// {"serial":0,"test":true}.
						params.put("content", input.toString());
					} catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
					// The host counts as reachable only when a reply arrives and its test field is
					// true; a null reply or a false or missing test field counts as failure.
					JSONObject resultJson = Server.postHttp(url + ":8086/print.x", params, 15000);
					if (resultJson == null || !resultJson.optBoolean("test"))
						result = false;
					pv.dismiss();
					try {
						final boolean ok = result;
						// Result dialogs and the label change run on the UI thread; on failure the
						// row shows the cannot-connect label.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (!ok) {
										Util.Critical(getActivity(), "注意", "无法连接到主机:" + url, "好", null, null, null,
												false);
										setItemValue(key, "无法连接", true);
									} else
										Util.Success(getActivity(), "注意", "连接成功", "好", null, null, null, false);
								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
					}
					super.run();
				}
			}.start();
		}
	}
}
