/*
 * Background service that keeps the push connection and the printer bridge alive. FMApplication
 * starts it through startService. Each start command re-initialises both the push service and the
 * printer, and destroying the service shuts the push component down on a separate thread.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.evvoto.device.XPrinterBridge;
import cn.evvoto.server.FMPushSrv;

import com.welderen.pushsrv.VsyPushComponent;
import com.welderen.pushsrv.VsyPushSrvFrame;

public class FMService extends Service {

    /**
     * Uses the application instance as context; any exception while starting is swallowed.
     */
    public static void startService() {
        try {
            Context context = FMApplication.getApplication();
            Intent it = new Intent("android.intent.action.RUN");
            it.setClass(context, FMService.class);
            context.startService(it);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate() {
        // Gives Preference a context before the service does anything else.
        Preference.setContext(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so repeated starts initialise push and printer again.
        FMPushSrv.initializePushService(this);
        XPrinterBridge.xprinter_init(this);

        int _result = super.onStartCommand(intent, flags, startId);
        return _result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {

        stopPushsrv();
        super.onDestroy();
    }

    public static void stopPushsrv() {
        final VsyPushComponent _pushSrv = VsyPushSrvFrame.getService();
        if (_pushSrv != null) {
            // doDestroy runs on a new thread, so onDestroy returns without waiting for it.
            new Thread() {
                public void run() {
                    _pushSrv.doDestroy();
                }
            }.start();
        }
    }

    public static void startPushsrv() {
        // Re-initialises push with the application context rather than the service.
        FMPushSrv.initializePushService(FMApplication.getApplication());
    }
}
