/*
 * Holds the single published VsyPushComponent for the process and starts or stops the service
 * class by explicit intent. setService stores the component under serviceLock and notifies all
 * waiters, so waitforSerivce returns after the next publish or unpublish. startService builds an
 * ACTION_RUN intent with the launcher category, naming the class either by a string from manifest
 * meta-data or by a Class.
 */
package com.welderen.pushsrv;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VsyPushSrvFrame {
    protected static VsyPushComponent pushService=null;
    protected static Object serviceLock = new Object();

    public static VsyPushComponent getService(){
        return pushService;
    }

    public static boolean serviceIsRun(){
        return pushService != null;
    }
    /**
     * The class name comes from the Welderen_pushsrv_srvclsname meta-data. When it is absent, only
     * an error is logged.
     */
    public static void startService(Context context){
        String serviceClsName = VsyPushSrvHelper.getServiceClassName(context);
        if (serviceClsName== null){
            Log.e("VsyPushSrvHelper", "是否忘记向 androidmanifest.xml 的<receiver com.welderen.pushsrv.VsyPushSrvHelper " +
                    "标签中添加 ServiceClassName 的META_DATA?");
        }else {
            startService(context,serviceClsName);
        }
    }

    protected static void startService(Context context,String serviceName) {
        Intent service = new Intent(Intent.ACTION_RUN);
        service.setClassName(context, serviceName);
        service.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startService(service);
    }

    protected static void startService(Context context,Class<?> serviceClass){
        Intent service = new Intent(Intent.ACTION_RUN);
        service.setClass(context, serviceClass);
        service.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startService(service);
    }

    public static void stopService(Context context,Class<?> serviceClass){
        context.stopService(new Intent(context, serviceClass));
    }

    public static void  setService(VsyPushComponent pushService){
        synchronized (serviceLock) {
            VsyPushSrvFrame.pushService = pushService;
            serviceLock.notifyAll();
        }
    }

    /**
     * Waits for the next notification instead of checking the current state first, so a caller
     * that already has a published service still waits. On interrupt it restores the interrupt
     * flag and returns the current state.
     */
    public static boolean waitforSerivce(){
        synchronized (serviceLock){
            try {
                serviceLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return pushService != null;
    }

}
