/*
 * Receives the heartbeat alarm broadcast and turns it into work for the published push component.
 * When no component is published, sendActive starts the service named in the manifest meta-data
 * and skips this heartbeat. When one is published, it holds a wake lock around postActivite and
 * endActive, and endActive re-arms the next alarm. getServiceClassName also records in
 * s_nStartFault whether the meta-data could be read, which isStartFault reports.
 */
package com.welderen.pushsrv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

public class VsyPushSrvHelper extends BroadcastReceiver {
    public final static int STATUS_STARTFAULT = -1;
    public final static int STATUS_READY = 0;
    public final static int STATUS_INITIALIZED = 1;
    /**
     * Set by getServiceClassName: STATUS_STARTFAULT before the lookup, and STATUS_INITIALIZED once
     * the meta-data is readable, even if the class name is absent.
     */
    public static int s_nStartFault;

    public static final String PUSHSRV_ALARM = "VSY_PUSHSRV_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action != null)
            if(action.equals(VsyPushSrvHelper.PUSHSRV_ALARM)) {
                sendActive(context);
            }
    }

    public static void sendActive(Context context) {
        VsyPushComponent.writeLog(String.format("收到闹钟"));
        VsyPushComponent service = VsyPushSrvFrame.getService();
        if(service == null) {
            VsyPushComponent.writeLog("服务未运行，准备启动服务");
            String serviceClsName = getServiceClassName(context);
            if (serviceClsName == null) {
                Log.e("VsyPushSrvHelper", "是否忘记向 androidmanifest.xml 的<receiver com.welderen.pushsrv.VsyPushSrvHelper " +
                        "标签中添加 ServiceClassName 的META_DATA?");
            } else {
                VsyPushComponent.writeLog(String.format("正在启动服务 :%s",serviceClsName));
                VsyPushSrvFrame.startService(context,serviceClsName);
            }
        }
        if(service != null) {
                PowerManager.WakeLock wl = service.beginActive();

                VsyPushComponent.writeLog("准备投递心跳");
                // postActivite only starts the heartbeat thread, which takes its own wake lock, so
                // endActive can release this lock right afterwards.
                service.postActivite();

                service.endActive(wl);
            }else
                VsyPushComponent.writeLog("服务未运行，无法投递心跳");
    }

    protected static String getServiceClassName(Context context) {
        s_nStartFault = STATUS_STARTFAULT;
        String serviceClsName = null;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null && applicationInfo.metaData != null) {
            s_nStartFault = STATUS_INITIALIZED;
            serviceClsName = applicationInfo.metaData.getString("Welderen_pushsrv_srvclsname");
        }
        return serviceClsName;
    }

    public static boolean isStartFault(){
        return s_nStartFault == STATUS_STARTFAULT;
    }

    public static boolean isReady(){
        return s_nStartFault == STATUS_READY;
    }
}
