package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.evvoto.appdata.Setting;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.Synchronizer;

import com.tomergoldst.hoverview.HoverView;
import com.tomergoldst.hoverview.HoverViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every real activity: starters with Intent extras, argument getters, tooltips, results
 * handed to the screen in main_body, and finishing on the quit broadcast.
 */
public class BaseActivity extends AppCompatActivity implements HoverViewManager.HoverViewListener {
	HoverViewManager mHoverViewManager;

	BroadcastReceiver quitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHoverViewManager = new HoverViewManager(this);
		registerReceiver(quitReceiver, new IntentFilter(FMApplication.BOARDCAST_SYSTEM_QUIT));
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(quitReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}

	public static void show(Activity act, Class<?> cls) {
		act.startActivity(new Intent(act, cls));
	}

	public static void showWithIntArg(Activity act, Class<?> cls, String key, int value) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(key, value);
		act.startActivity(intent);
	}

	/**
	 * Pairs of key and value go into the extras, with the types BaseFragment.showWithArgsMap copies.
	 */
	public static void showWithArgsForResult(int requestCode, BaseActivity act, Class<?> cls, Object... args) {
		Intent intent = new Intent(act, cls);
		for (int i = 0; i + 1 < args.length; i += 2) {
			String key = (String) args[i];
			Object v = args[i + 1];
			if (v instanceof Integer) {
				intent.putExtra(key, (int) v);
			} else if (v instanceof Long) {
				intent.putExtra(key, (long) v);
			} else if (v instanceof Float) {
				intent.putExtra(key, (float) v);
			} else if (v instanceof Double) {
				intent.putExtra(key, (double) v);
			} else if (v instanceof String) {
				intent.putExtra(key, (String) v);
			} else if (v instanceof Boolean) {
				intent.putExtra(key, (boolean) v);
			}
		}
		act.startActivityForResult(intent, requestCode);
	}

	static int lastMessages = 0;

	/**
	 * Runs on the sync thread after the messages were downloaded: a new unreplied message rings
	 * and the pending-items count is refreshed.
	 */
	public static void UpdateMessage() {
		FMApplication.sendRun(new Runnable() {
			@Override
			public void run() {
				JSONArray msgs = LocalCacher.get_all_message(true);
				int n = msgs != null ? msgs.length() : 0;
				if (n > lastMessages) {
					SoundMgr.play_NewMsg();
				}
				lastMessages = n;
				MainActivity main = MainActivity.getInstance();
				if (main != null) {
					main.UpdatePreorder();
				}
			}
		});
	}

	/**
	 * The account got its first store: it becomes the current branch.
	 */
	public static void UpdateBranch() {
		new Thread() {
			@Override
			public void run() {
				String token = CheckSumFactory.getTokenId();
				Synchronizer.downloadMalls(token);
				if (LocalCacher.malls != null && LocalCacher.malls.length() > 0) {
					JSONObject mall = LocalCacher.malls.optJSONObject(0);
					int branch = mall.optInt("id");
					if (branch > 0) {
						Synchronizer.setCurrentBranch(branch, token);
						LocalCacher.setCurrentMall(mall);
					}
				}
				FMApplication.sendRun(new Runnable() {
					@Override
					public void run() {
						MainActivity main = MainActivity.getInstance();
						if (main != null) {
							main.updateTitle();
						}
						FMApplication.refreshOrders();
					}
				});
			}
		}.start();
	}

	public static void UpdateDishes() {
		FMApplication.getApplication().sendBroadcast(new Intent(FMApplication.BOARDCAST_GOODS_UPDATE));
		FMApplication.getApplication().sendBroadcast(new Intent("com.chaining-tect.fm.refresh-goods"));
	}

	public Activity getActivity() {
		return this;
	}

	protected boolean hasArg(String key) {
		return getIntent().hasExtra(key);
	}

	protected int getIntArg(String key, int def) {
		return getIntent().getIntExtra(key, def);
	}

	protected int getIntArg(String key) {
		return getIntent().getIntExtra(key, 0);
	}

	protected String getStringArg(String key) {
		return getIntent().getStringExtra(key);
	}

	protected boolean getBooleanArg(String key) {
		return getIntent().getBooleanExtra(key, false);
	}

	@Override
	public void onHoverViewDismissed(View hover_view, int menuId, boolean isCanceled) {

	}

	/**
	 * As BaseFragment.showToolTips: one tip at a time; with the arrow, dir 0 points down, 1 up.
	 */
	public void showToolTips(View anchor, int dir, boolean showArrow, CharSequence content) {
		mHoverViewManager.clear();
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		View tip = LayoutInflater.from(this).inflate(R.layout.hover_view, rootView, false);
		((TextView) tip.findViewById(R.id.tooltips_content)).setText(content);
		HoverView.Builder builder = new HoverView.Builder(this, anchor, rootView, tip, dir);
		tip.findViewById(R.id.dirup).setVisibility(showArrow && dir == 1 ? View.VISIBLE : View.GONE);
		tip.findViewById(R.id.dirdown).setVisibility(showArrow && dir == 0 ? View.VISIBLE : View.GONE);
		mHoverViewManager.show(builder.build());
	}

	/**
	 * A closed screen's result goes to the screen shown in main_body once the closing is done: the
	 * closed screen's onDestroy calls this while main_body still holds it.
	 */
	public void sendResult(final int requestCode, final int resultCode, final Intent data) {
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_body);
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		});
	}

	/**
	 * Print results: the log entry gets the result (PrintCallback.onResult), a failure rings when
	 * the print sound is on.
	 */
	public KitchenServer.PrintCallback getPrintCallbackPatch() {
		return new KitchenServer.PrintCallback() {
			@Override
			public void allocTask(KitchenServer.PrintTask task) {

			}

			@Override
			public void onResult(String name, String host, KitchenServer.PrintTask task, int errcode) {
				super.onResult(name, host, task, errcode);
				if (errcode != 0 && Setting.isPrintSound()) {
					SoundMgr.play_PrintFailed();
				}
			}
		};
	}

	/**
	 * Opens the screen of a wizard step of res/raw/data; the step id goes to it as "type".
	 */
	public void runWizard(String id) {
		if (id == null)
			return;
		switch (id) {
			case "wizard":
			case "conf_settlement":
			case "conf_vip":
			case "conf_vip_charged":
			case "conf_vip_settlement_uncharged":
			case "conf_vip_settlement_charged":
			case "configure_desks":
			case "configure_desks_ticks":
			case "configure_mobile":
			case "configure_mobile_be":
				BaseFragment.showWithStringArg(this, MallActivity.class, "type", id);
				break;
			case "commodity":
				BaseFragment.showWithStringArg(this, DishesActivity.class, "type", "wizard");
				break;
			case "printer_conf":
				BaseFragment.showWithStringArg(this, NewLanPrinterActivity.class, "type", id);
				break;
			case "termain_conf":
			case "termain_task_conf":
				BaseFragment.showWithStringArg(this, TerminalActivity.class, "type", id);
				break;
		}
	}
}
