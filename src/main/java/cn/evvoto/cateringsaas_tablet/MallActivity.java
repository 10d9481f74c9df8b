/*
 * Shows the malls held in LocalCacher.malls in a settings list and rebuilds the adapter whenever a
 * local MALL_UPDATE broadcast arrives, which notifyUpdateMall can send from any context. The
 * broadcast manager is a static created lazily by whichever side runs first. Only super admins see
 * the create-store button, and when the window gains focus a "type" argument can point tooltips at
 * that button or at the first mall.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.evvoto.appdata.MallAdapter;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

public class MallActivity extends BaseFragment {
	/**
	 * Shared by all instances; onDetach unregisters through it, which relies on onFragmentCreate
	 * having set it.
	 */
	static LocalBroadcastManager mLocalBroadcastManager = null;
	MallAdapter _dataSource = null;
	SettingView _discoverView;

	BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the view is created are ignored.
			if(null == _discoverView)
				return;

			if (intent.getAction().equals("MALL_UPDATE")) {
				// A new adapter is built from the current LocalCacher.malls, so the list reflects
				// whatever array is cached at that moment.
				_dataSource = new MallAdapter((BaseActivity) getActivity(), LocalCacher.malls);
				_discoverView.setDataSource(_dataSource);
				_dataSource.notifyDataSetChanged();
			}
		}
	};

	public static void notifyUpdateMall(Context context) {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		}
		mLocalBroadcastManager.sendBroadcast(new Intent("MALL_UPDATE"));
	}

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall);
		_dataSource = new MallAdapter((BaseActivity) getActivity(), LocalCacher.malls);
		_discoverView = (SettingView) findViewById(R.id.settingView1);
		_discoverView.setDataSource(_dataSource);

		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		}
		mLocalBroadcastManager.registerReceiver(localBroadcastReceiver, new IntentFilter("MALL_UPDATE"));

		if(!CheckSumFactory.isSuperAdmin()) {
			findViewById(R.id.button1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNewMall(view);
			}
		});
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			{
				// "wizard" points at the new-store button. The listed configuration actions pass
				// the action to the adapter and point at the first mall row, but only when that
				// row has a view.
				String action = peekArg("type");
				if((null != action)) {
					if (action.equals("wizard")) {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToolTips(findViewById(R.id.button1), 0, true, "点击创建门店");
							}
						});
					} else if (action.equals("conf_settlement") || action.equals("conf_vip_settlement_charged")
							|| action.equals("conf_vip_charged") || action.equals("conf_vip_settlement_uncharged")
							|| action.equals("conf_vip") || action.equals("configure_desks")
							|| action.equals("configure_desks_ticks") || action.equals("configure_mobile")
							|| action.equals("configure_mobile_be")) {
						_dataSource.setWizardArgs(action);
						SettingViewAdapter.SettingItem firstItem = _dataSource.getItemObject(0);
						if ((null != firstItem) && (null != firstItem.view)) {
							showToolTips(firstItem.view, 1, true, "选择你的门店");
						}
					}
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onFragmentCreate.
		mLocalBroadcastManager.unregisterReceiver(localBroadcastReceiver);
	}

	public void onNewMall(View view) {
		// The tooltip is closed before UpdateInfoActivity opens so it does not stay over the next
		// screen.
		closeToolTips();
		show(getActivity(), UpdateInfoActivity.class);
	}

}
