/*
 * Shows the LAN printers saved in preferences in a settings view and keeps that view current
 * through a local broadcast. onFragmentCreate loads the list, then registers a receiver for
 * PRINTER_UPDATE on a manager that it shares statically with notifyUpdatePrinterList. Each such
 * broadcast rebuilds the adapter from preferences. The add button opens the printer editor with a
 * default brand, and onDetach unregisters the receiver.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.evvoto.appdata.PrintersAdapter;
import cn.evvoto.uicomponent.SettingView;

import org.json.JSONArray;

public class PrinterListActivity extends BaseFragment {
	/**
	 * Static, so notifyUpdatePrinterList can reach it without an instance; whichever of the two
	 * callers runs first creates it.
	 */
	static LocalBroadcastManager mLocalBroadcastManager = null;
	PrintersAdapter _dataSource = null;
	SettingView _discoverView;

	BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the settings view is bound are ignored, because
			// loadPrinters writes into it.
			if(null == _discoverView)
				return;

			if (intent.getAction().equals("PRINTER_UPDATE")) {
				loadPrinters();
			}
		}
	};

	/**
	 * Called by NewLanPrinterActivity after its finish(), when its context may already be gone.
	 */
	public static void notifyUpdatePrinterList(Context context) {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context == null ? FMApplication.getApplication() : context);
		}
		mLocalBroadcastManager.sendBroadcast(new Intent("PRINTER_UPDATE"));
	}

	/**
	 * The list is the "LanPrinterConfigure" array that NewLanPrinterActivity writes.
	 */
	void loadPrinters() {
		JSONArray list = new JSONArray();
		String json = Preference.getString("LanPrinterConfigure");
		if (json != null) {
			// Missing or unparsable text leaves the list empty, so the view shows no printers
			// instead of failing.
			try {
				list = new JSONArray(json);
			} catch (Exception ignored) {
			}
		}
		// A fresh adapter is made each time, so the view picks up the whole array just read.
		_dataSource = new PrintersAdapter((BaseActivity) getActivity(), list);
		_discoverView.setDataSource(_dataSource);
		_dataSource.notifyDataSetChanged();
	}

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pinter_list);
		_discoverView = (SettingView) findViewById(R.id.settingView1);
		// The first list is loaded before registering, so it does not wait for a broadcast.
		loadPrinters();

		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		}
		mLocalBroadcastManager.registerReceiver(localBroadcastReceiver, new IntentFilter("PRINTER_UPDATE"));

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNewPrinter(view);
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onFragmentCreate.
		mLocalBroadcastManager.unregisterReceiver(localBroadcastReceiver);
	}

	/**
	 * A new printer needs a brand; the editor falls back to the same one for entries without it.
	 */
	public void onNewPrinter(View view) {
		showWithStringArg(getActivity(), NewLanPrinterActivity.class, "brand", "ESC/POS Printer");
	}

}
