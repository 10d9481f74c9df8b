/*
 * Hosts the app's screens in main_body, with the table board as the root fragment. A left
 * navigation bar maps each row by index to the screens array, and a top bar holds the title,
 * status and clock. A static instance lets code elsewhere reach this window for title, status and
 * pending-item updates. On creation it opens the per-company local database, whose sync listener
 * fills the status line and, when done, restores the current store and refreshes the orders. It
 * also routes Back presses and activity results to the current screen and relays QR scanner and
 * colour picker callbacks.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.evvoto.appdata.NavigateAdapter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.ScreenActivity;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.utils.OrderProcesser;

import com.google.zxing.client.android.QRScanner;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main window: the screens in main_body (the table board first), the left bar with the
 * screens that nothing else opens, and the top bar.
 */
public class MainActivity extends BaseActivity implements ColorPickerDialogListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this window, so
	 * callers of getInstance must handle null.
	 */
	static MainActivity _instance = null;

	/**
	 * Index i here must match navigates[i]: a tap on row i opens screens[i], so both arrays change
	 * together.
	 */
	static final Class<?>[] screens = new Class<?>[] { HallsitActivity.class, ReseverActivity.class,
			DepositActivity.class, ServingActivity.class, PurchaseListActivity.class, StatisticsActivity.class,
			SettingActivity.class, IncomeSisActivity.class, OutSisActivity.class, PurposeActivity.class,
			PricelistActivity.class, ScreenActivity.class, TipsActivity.class };

	static final NavigateAdapter.NavigateItem[] navigates = new NavigateAdapter.NavigateItem[] {
			new NavigateAdapter.NavigateItem(R.drawable.baseline_table_restaurant_24, "桌台"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_today_24, "预定排队"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_co_present_24, "寄存"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_incomplete_circle_24, "上菜"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_shuffle_24, "采购"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_analytics_24, "统计"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_format_indent_increase_24, "设置"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_auto_graph_24, "收入分析"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_format_indent_decrease_24, "支出分析"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_info_64, "经营类型"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_table_view_24, "价目表"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_lock_24_p, "锁屏"),
			new NavigateAdapter.NavigateItem(R.drawable.baseline_help_24, "帮助") };

	// Setting.appearanceColor: 蓝色, 黑色, 红色, 紫色, 绿色
	static final int[] barColors = new int[] { 0xff27364a, 0xff202020, 0xff8e2b2b, 0xff5a3a7a, 0xff2e6b3a };

	NavigateAdapter navigateAdapter;
	/**
	 * The running scanner, kept so that a new request, or closing the window, can stop it first.
	 */
	QRScanner qrScanner = null;
	/**
	 * When null, colour picker results are dropped.
	 */
	ColorPickerDialogListener colorListener = null;

	public static MainActivity getInstance() {
		return _instance;
	}

	public static void refreshOrders(Context c) {
		c.sendBroadcast(new Intent("com.chaining-tect.fm.refresh-orders"));
	}

	/**
	 * Receivers get an order extra holding one checkcode; the broadcast from refreshOrders has no
	 * extra.
	 */
	public static void refreshOrder(Context c, String checkcode) {
		Intent intent = new Intent("com.chaining-tect.fm.refresh-orders");
		intent.putExtra("order", checkcode);
		c.sendBroadcast(intent);
	}

	/**
	 * Asks for an order sync and at once has the screens redraw from what is cached now.
	 */
	public static void synchronizeOrders(Context c) {
		LocalCacher.localSynchronizer.requestSynchronizeOrder(0);
		refreshOrders(c);
	}

	/**
	 * Sets the top clock on each time tick broadcast. The intent is never read, so onCreate calls
	 * this with null to fill the clock at once.
	 */
	BroadcastReceiver clockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			((TextView) findViewById(R.id.topclock)).setText(CheckSumFactory.getDateTimeZHM(CheckSumFactory.currentTimeMillis()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.activity_main);
		// Setting.appearanceColor indexes barColors, so it must be 0 to 4.
		findViewById(R.id.topbar).setBackgroundColor(barColors[Setting.appearanceColor()]);
		findViewById(R.id.leftbar).setBackgroundColor(barColors[Setting.appearanceColor()]);
		findViewById(R.id.imageView7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-left icon toggles the left bar.
				showLeftbar(findViewById(R.id.leftbar).getVisibility() != View.VISIBLE);
			}
		});

		navigateAdapter = new NavigateAdapter(this);
		navigateAdapter.setItems(navigates);
		ListView leftbar = findViewById(R.id.leftbar);
		leftbar.setAdapter(navigateAdapter);
		leftbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openScreen(position);
			}
		});
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Once the back stack is empty only the table board remains, so its row is
				// highlighted again.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					navigateAdapter.setCurrentItem(0);
			}
		});
		updateTitle();
		registerReceiver(clockReceiver, new IntentFilter(FMApplication.BOARDCAST_TIMESECOND_UPDATE));
		clockReceiver.onReceive(this, null);

		// Opens the local database named by company, e.g. company 12 gives fmsaas12.db, and
		// syncProgress receives its sync callbacks.
		LocalCacher.LocalCacherInitia("fmsaas" + CheckSumFactory.getCompanyId() + ".db", getApplicationContext(), syncProgress);
		LocalCacher.localSynchronizer.requestUpdateComponent();
		FMApplication.getApplication().DifferentDisplay();

		navigateAdapter.setCurrentItem(0);
		// On recreation the fragment manager restores main_body itself; replacing it here would
		// throw away the restored screen.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new HallsitActivity()).commit();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(clockReceiver);
		} catch (Exception e) {}
		stopScanQrcode();
		// Another window may already have replaced the static reference. Clearing it only while it
		// still points here keeps that newer window reachable.
		if (_instance == this)
			_instance = null;
		super.onDestroy();
	}

	/**
	 * The home screen sits at the root; every other screen opens over it, so its finish() and
	 * Back return to the table board.
	 */
	void openScreen(int position) {
		// position comes from the left bar and indexes screens. Help opens as its own activity and
		// leaves the current screen and back stack alone.
		Class<?> cls = screens[position];
		if (cls == TipsActivity.class) {
			show(this, TipsActivity.class);
			return;
		}
		// Everything is popped back to the table board first, so each left-bar screen is pushed
		// onto a bare root, never over another one.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		navigateAdapter.setCurrentItem(position);
		// The table board needs no push, because popping already shows it.
		if (cls == HallsitActivity.class) {
			showLeftbar(false);
			return;
		}
		// The lock screen takes the whole window, so both bars are hidden before it is pushed.
		if (cls == ScreenActivity.class) {
			showLeftbar(false);
			showTopBar(false);
		}
		BaseFragment.show(this, cls);
	}

	void updateTitle() {
		JSONObject mall = LocalCacher.getCurrentMall();
		((TextView) findViewById(R.id.toptitle)).setText(mall != null ? mall.optString("cname") : "");
	}

	void showStatus(final String text) {
		// The text may come from sync threads, so it is set through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.topstatus)).setText(text);
			}
		});
	}

	LocalCacher.onProgressListener syncProgress = new LocalCacher.onProgressListener() {
		// Holds the last value given to setTotal. getTotal returns it for every id, and reset sets
		// it back to 0.
		int total = 0;

		@Override
		public void reset() {
			total = 0;
		}

		/**
		 * After a restart the session is kept but not the store: the synced store list gives it
		 * back, and the screens reload.
		 */
		@Override
		public void done() {
			if (LocalCacher.getCurrentMall() == null)
				LocalCacher.setCurrentBranch(CheckSumFactory.getBranchId());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView) findViewById(R.id.topstatus)).setText("");
					updateTitle();
				}
			});
			refreshOrders(FMApplication.getApplication());
		}

		@Override
		public void setStatus(String text) {
			showStatus(text);
		}

		@Override
		public void onProgress(int pos, int max) {
		}

		@Override
		public void addProgress(int progress, boolean isfinal) {
		}

		@Override
		public void onComplete() {
			showStatus("同步完成");
		}

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void setTotal(int t) {
			total = t;
		}

		@Override
		public int getTotal(int id) {
			return total;
		}
	};

	public void showLeftbar(boolean show) {
		findViewById(R.id.leftbar).setVisibility(show ? View.VISIBLE : View.GONE);
		// When the bar is hidden, the toggle icon loses its bar-coloured background (0x00 is
		// transparent).
		findViewById(R.id.imageView7).setBackgroundColor(show ? barColors[Setting.appearanceColor()] : 0x00);
	}

	public void showTopBar(boolean show) {
		findViewById(R.id.topbar).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	Fragment currentScreen() {
		return getSupportFragmentManager().findFragmentById(R.id.main_body);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = currentScreen();
		// BaseFragment screens decide for themselves what Back does; any other content gets the
		// default handling.
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Results of activities started by this one (e.g. the image editor, code 6) go to the current
	 * screen; those a fragment started itself are handed on by the framework.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request started from a fragment carries a nonzero fragment index in the upper 16 bits,
		// and the framework delivers those itself. Code 6, for example, gives 6 >> 16 = 0, so it
		// is forwarded here.
		if ((requestCode >> 16) == 0) {
			Fragment fragment = currentScreen();
			if (fragment != null)
				fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void UpdatePreorder() {
		OrderProcesser.updatePreordersNumber(this);
	}

	/**
	 * The pending items: pre-orders (a tap takes one into its desk's order), near reservations,
	 * calls for service (a tap clears them) and messages (a tap marks one replied).
	 */
	public void showPreorders() {
		// actions stays parallel to items: the tapped row index picks actions.get(which), and a
		// null entry means the row only informs.
		final List<Runnable> actions = new ArrayList<>();
		List<String> items = new ArrayList<>();
		JSONArray preorders = LocalCacher.get_all_preorders(Setting.notifyShowAll());
		for (int i = 0; preorders != null && i < preorders.length(); i++) {
			final JSONObject order = preorders.optJSONObject(i);
			JSONObject content = null;
			try {
				// A pre-order whose content is not valid JSON gets neither a row nor an action, so
				// both lists stay aligned.
				content = new JSONObject(order.optString("content"));
			} catch (Exception e) {}
			if (content == null)
				continue;
			final JSONObject orderJSON = content;
			final JSONArray dishes = content.optJSONArray("data");
			boolean processed = order.optInt("processed") != 0;
			items.add((processed ? "已处理: " : "订单: ") + LocalCacher.getDeskName(order.optInt("deskno")) + ", " + (dishes != null ? dishes.length() : 0) + "个商品");
			// Processed pre-orders, and those without a dish array, get no action.
			actions.add(processed || dishes == null ? null : new Runnable() {
				@Override
				public void run() {
					int deskno = order.optInt("deskno");
					// -1 means the desk is not merged; otherwise the pre-order goes to the desk
					// index returned here.
					int collagedDesk = LocalCacher.getCollagedIndex(deskno);
					OrderProcesser.processPreorder(MainActivity.this, orderJSON.optInt("type"), collagedDesk != -1 ? collagedDesk : deskno,
							orderJSON.optInt("customer"), order, dishes, true);
					JSONArray idx = order.optJSONArray("idx");
					// Each record listed in idx is marked replied, so the pre-order no longer
					// waits as unprocessed.
					for (int k = 0; idx != null && k < idx.length(); k++)
						LocalCacher.requestReplyPreorder(idx.optInt(k));
					FMApplication.refreshOrders();
				}
			});
		}
		// Milliseconds are divided by 1000 because the lookup takes seconds.
		JSONArray resevers = LocalCacher.getNearResever((int) (CheckSumFactory.currentTimeMillis() / 1000));
		for (int i = 0; resevers != null && i < resevers.length(); i++) {
			JSONObject r = resevers.optJSONObject(i);
			items.add("预定: " + r.optString("callname") + " " + r.optString("phone") + ", " + r.optInt("customer") + "人");
			actions.add(null);
		}
		// The call list is read under its own lock. All calling desks share one row, and a tap on
		// it clears the whole list.
		synchronized (OrderProcesser.callsrvlist) {
			if (OrderProcesser.callsrvlist.size() > 0) {
				StringBuilder desks = new StringBuilder();
				for (Integer desk : OrderProcesser.callsrvlist)
					desks.append(LocalCacher.getDeskName(desk)).append(' ');
				items.add("呼叫服务: " + desks);
				actions.add(new Runnable() {
					@Override
					public void run() {
						OrderProcesser.clearCallsrvlist();
					}
				});
			}
		}
		JSONArray msgs = LocalCacher.get_all_message(Setting.isHideReadedMsg());
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			final JSONObject msg = msgs.optJSONObject(i);
			// synch 0 marks a message not yet replied; a tap marks it replied by its nid.
			items.add((msg.optInt("synch") == 0 ? "消息: " : "已读: ") + msg.optString("content"));
			actions.add(new Runnable() {
				@Override
				public void run() {
					LocalCacher.requestReplyMessage(msg.optInt("nid"));
				}
			});
		}
		if (items.isEmpty()) {
			Util.Information(this, "提示", "没有待处理的订单和消息.", "好", null, null, null, true);
			return;
		}
		FMDialog dialog = new FMDialog(this);
		dialog.setTitle("待处理");
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setItems(items.toArray(new String[] {}), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Runnable action = actions.get(which);
				if (action != null)
					action.run();
				// The pending count is recalculated after every tap, whether or not the row had an
				// action.
				UpdatePreorder();
			}
		});
		dialog.show(true);
	}

	public void requestScanQrcode(QRScanner.IScannerCallback cb) {
		// Only one scanner runs at a time, so an earlier one is stopped before the new one starts.
		stopScanQrcode();
		qrScanner = Util.requestScanQrcode(this, cb, null);
	}

	public void requestScanQrcodePayment(double rcv, String dr, QRScanner.IScannerCallback cb) {
		// Amount and description reach the scanner as a JSON string; if a put fails, that key is
		// left out.
		JSONObject args = new JSONObject();
		try {
			args.put("value", rcv);
			args.put("descr", dr);
		} catch (Exception e) {}
		stopScanQrcode();
		qrScanner = Util.requestScanQrcode(this, cb, args.toString());
	}

	public void requestScanQrcodeSpecPayment(double rcv, QRScanner.IScannerCallback cb) {
		JSONObject args = new JSONObject();
		try {
			args.put("value", rcv);
		} catch (Exception e) {}
		stopScanQrcode();
		qrScanner = Util.requestScanQrcode(this, cb, args.toString());
	}

	public void stopScanQrcode() {
		if (qrScanner != null) {
			qrScanner.stop();
			qrScanner = null;
		}
	}

	/**
	 * Each call starts a new thread, so the task must post any view changes back to the UI thread.
	 */
	public void runOnThread(final Runnable task) {
		new Thread() {
			@Override
			public void run() {
				task.run();
			}
		}.start();
	}

	public void setColorListener(ColorPickerDialogListener listener) {
		colorListener = listener;
	}

	@Override
	public void onColorSelected(int dialogId, int color) {
		// Without a registered listener the picker result is dropped.
		if (colorListener != null)
			colorListener.onColorSelected(dialogId, color);
	}

	@Override
	public void onDialogDismissed(int dialogId) {
		if (colorListener != null)
			colorListener.onDialogDismissed(dialogId);
	}
}
