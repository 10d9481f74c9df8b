/*
 * Process-wide entry point. At start it wires crash reporting, night mode, printing, sound, the
 * local cache and the background service, and it creates a main-thread handler. Static helpers
 * route through the stored instance and that handler: sendRun moves a Runnable from any thread
 * onto the main thread. A shared Timer broadcasts a tick each minute and runs every registered
 * task on that tick. onPushNotify decodes a push value into a target and an order id. For payments
 * it queries the order off the main thread, then announces, refreshes and prints on the main
 * thread.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;

import androidx.appcompat.app.AppCompatDelegate;

import cn.evvoto.TTSReporter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.SubPresentation;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.PrinterServer;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.utils.OrderProcesser;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

@ReportsCrashes(formKey = "",
        formUri = "https://crash.example/dcbinterface/api/report_crash",
        httpMethod = HttpSender.Method.POST)
public class FMApplication extends Application {
    /**
     * Message code that makes the main-thread handler cast msg.obj to a Runnable and run it.
     */
    final public static int HANDLE_RUN = 0x1;

    public final static String BOARDCAST_SYSTEM_QUIT = "FmSaas.evvoto.cn.quit";
    public final static String BOARDCAST_GOODS_UPDATE = "FmSaas.evvoto.cn.goods.updated";
    /**
     * Broadcast once per timer tick, every 60 seconds.
     */
    public final static String BOARDCAST_TIMESECOND_UPDATE = "FmSaas.evvoto.cn.timesecond.update";


    /**
     * While true, onCreate also installs CrashHandler.
     */
    static boolean bDebugMode = true;

    public static boolean isDebugMode() {
        return bDebugMode;
    }

    static Handler _globalHandle; //主线程Handle

    static FMApplication _appinstance;
    static Timer _backtimer = new Timer();
    /**
     * Tasks keyed by id; registering the same id again replaces the earlier task. Access is
     * guarded by locking this map.
     */
    static Map<String, TimerTask> _tasklist = new HashMap<String, TimerTask>();

    public static FMApplication getApplication() {
        return _appinstance;
    }

    /**
     * Safe to call from any thread; the Runnable runs later on the main looper. It needs onCreate
     * to have created _globalHandle first.
     */
    public static void sendRun(Runnable _run) {
        Message _msg = new Message();
        _msg.obj = _run;
        _msg.what = HANDLE_RUN;
        _globalHandle.sendMessage(_msg);
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getAppVersionCode() {
        int _versioncode = 0;
        try {
            PackageManager packageManager = _appinstance.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    _appinstance.getPackageName(), 0);
            _versioncode = packageInfo.versionCode;
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return _versioncode;
    }

    /**
     * Turns Wi-Fi on when it is off, then formats the current connection address.
     */
    public static String getLocalIp() {
        WifiManager wifiManager = (WifiManager) _appinstance.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // The int holds the lowest octet in its low byte, so 0x0101A8C0 prints as 192.168.1.1.
        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
        return ip;
    }

    public static void registryTimerTask(String id, TimerTask task) {
        synchronized (_tasklist) {
            _tasklist.put(id, task);
        }
    }

    static TimerTask _gtimertask = new TimerTask() {
        @Override
        public void run() {
            Intent intent = new Intent(BOARDCAST_TIMESECOND_UPDATE);
            _appinstance.sendBroadcast(intent);

            synchronized (_tasklist) {
                for (Map.Entry<String, TimerTask> entry : _tasklist.entrySet()) {
                    // Each task runs synchronously on the Timer thread, not the main thread, while
                    // the lock is held. A slow task delays the others and blocks
                    // registryTimerTask.
                    entry.getValue().run();
                }
            }
        }
    };

    public static void onPushNotify(long pNotify) {

        // Upper half carries the target and lower 32 bits the order id. For example, (2L << 32) |
        // 57 gives target 2 and order 57.
        int _push_target = (int) ((pNotify >> 32) & 0xFFFFFFFL);
        final int _order_id = (int) (pNotify & 0xFFFFFFFFL);

        if (_push_target == 2) {
            new Thread() {
                @Override
                public void run() {
                    // One-element array so the query result written here can be read by the inner
                    // Runnable.
                    JSONObject[] list = new JSONObject[]{null};
                    int result = Synchronizer.queryOrderById(_order_id, list);
                    // Only a result of 1 continues; any other result drops the notification
                    // silently.
                    if (result == 1) {
                        _appinstance.sendRun(new Runnable() {
                            @Override
                            public void run() {
                                if (list[0] != null) {
                                    int _desk = list[0].optInt("deskno");
                                    int _paymethod = list[0].optInt("paymethod");
                                    double _paidsum = Utils.getDoubleValue(list[0].optString("balance"));
                                    String _paidstring = "收款";
                                    // Pay methods 1 to 4 get specific labels; any other value
                                    // keeps the generic label.
                                    switch (_paymethod) {
                                        case 1:
                                            _paidstring = "现金收款";
                                            break;
                                        case 2:
                                            _paidstring = "支付宝收款";
                                            break;
                                        case 3:
                                            _paidstring = "微信收款";
                                            break;
                                        case 4:
                                            _paidstring = "会员支付";
                                            break;
                                    }
                                    _paidstring += (CheckSumFactory.doubleToString(_paidsum) + "元");

                                    String _tts = null;
                                    // Announces the desk's cached name when there is one,
                                    // otherwise the desk number followed by "号".
                                    String name = LocalCacher.getDeskName(_desk);
                                    if (name != null) {
                                        _tts = name + "已结账," + _paidstring;
                                    } else
                                        _tts = _desk + "号已结账," + _paidstring;
                                    TTSReporter.say(_tts);
                                }

                                // The chime plays only while TTS reporting is off, and it plays
                                // even when no order came back.
                                if (!Setting.isTTSReport()) {//TTS 打开后提示音不响
                                    SoundMgr.play_ddyjz();
                                }

                                if (list[0] == null) {
                                    return;
                                }
                                // The checkcode is both the key for refreshing the order and,
                                // parsed as a long, the checksum used for printing.
                                String checkcode = list[0].optString("checkcode");
                                MainActivity.refreshOrder(getApplication(), checkcode);

                                long checksum = Utils.getLongValue(checkcode);
                                //追加打印(按结账打印)
                                if (Setting.getPrintBySettle() != 0) {
                                    _Utils.printOrder(MainActivity.getInstance(), checksum, MainActivity.getInstance().getPrintCallbackPatch());
                                }

                                _Utils.processPrintOrderOnPaied(checksum);
                            }
                        });
                    }
                    super.run();
                }
            }.start();
        } else if (_push_target == 16) {
            _appinstance.sendRun(new Runnable() {
                @Override
                public void run() {
                    OrderProcesser.addCallList(_order_id);
                }
            });
        }
    }

    void DifferentDisplay() {
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display[] Game_display = displayManager.getDisplays();
        // Shows SubPresentation on the second display only when more than one display exists.
        if (Game_display.length > 1) {//判断一下是否有副屏显示，如果返回值 >1 代表有副屏，=1代表没有副屏  
            Display mdDisplay = Game_display[1];
            SubPresentation mPresentation = new SubPresentation(this, mdDisplay);
            mPresentation.show();
        }
    }

    public static void sendBoardcast(String tag, int value) {
        Intent intent = new Intent(tag);
        // The value is stored as an extra under the same key as the action name.
        intent.putExtra(tag, value);
        _appinstance.sendBroadcast(intent);
    }

    public static void refreshOrders() {
        Intent intent = new Intent("com.chaining-tect.fm.refresh-orders");
        _appinstance.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        // Set first because every static helper below reads it, including FMService.startService.
        _appinstance = this;

        if (bDebugMode) {
            CrashHandler.getInstance().init(this);
        }

        ACRA.init(this);
        // Night mode is chosen from the "darkmode" preference before super.onCreate.
        AppCompatDelegate.setDefaultNightMode(Preference.getBool("darkmode") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate();
        PrinterServer.init(this);
        SoundMgr.initialize(_appinstance);
        OpenUDID_manager.sync(this);
        LocalCacher.Create(); //初始化缓存
        FMService.startService();
        //服务定时器 60s
        _backtimer.schedule(_gtimertask, 60000L, 60000L);
        // Bound to the main looper, so runnables sent through sendRun run on the UI thread.
        _globalHandle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLE_RUN) {
                    Runnable runnable = (Runnable) msg.obj;
                    runnable.run();
                }
                super.handleMessage(msg);
            }
        };
    }


}
