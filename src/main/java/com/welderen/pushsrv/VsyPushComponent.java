/*
 * Abstract base for the push service: a subclass supplies the context, the client id and the
 * callbacks. create() checks the manifest access key, starts a shared VsyPushSrvWork worker, arms
 * the heartbeat alarm and publishes the component through VsyPushSrvFrame. Each alarm reaches
 * postActivite through VsyPushSrvHelper; postActivite runs ActivePush on one background thread
 * under a wake lock, and endActive then re-arms the next alarm one tick later. createPushNotify
 * and DetectClientAlive hand their posts to a new thread and block the caller until that thread
 * notifies. The worker, the alarm intent, the instance-id cache and the log file are static, so
 * every instance in the process shares them.
 */
package com.welderen.pushsrv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.welderen.InOut.FileInOut;
import com.welderen.appInfo.Info;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class VsyPushComponent {
    final static public int OPTION_SUCCESS = 0;
    final static public int SYSTEM_ERROR = -16;
    final static public int SYSTEM_BUSY = -2;
    final static public int PERMISSIONS_INSUFFICIENT = -11;
    final static public int PUSHNOTIFY_EXPIRED = -12;
    /**
     * Several sentinels share the value -1 (RESPONSE_TIMEOUT, NEW_CLIENT, NEW_INSTANCE,
     * ALL_CLIENT), so its meaning depends on which call returns or accepts it.
     */
    final static public int RESPONSE_TIMEOUT = -1;
    final static public int NEW_CLIENT = -1;
    final static public short NEW_INSTANCE = -1;
    final static public int ALL_CLIENT = -1;

    /**
     * Heartbeat interval in milliseconds: 1000*60*5 = 300000, which is five minutes.
     */
    private static final int STANDARD_TICK = 1000*60*5;
    /**
     * Static, so every component in the process shares one worker; create replaces it and
     * doDestroy stops it.
     */
    private static VsyPushSrvWork pushWork;
    private static boolean bDebugOutput = false;
    private static boolean bRecordlog = false;
    /**
     * Cache for getInstanceId, keyed by the access key string the id was derived from.
     */
    private static short cachedInstanceId = NEW_INSTANCE;
    private static String cachedInstanceKey = "";
    /**
     * Counter appended to each beginActive wake-lock tag so that the tags differ.
     */
    private static int serial =0;
    /**
     * Set only by create, and only while logging is enabled; writeLog writes nothing while it is
     * null.
     */
    private static File logFile;
    private static Object logLock = new Object();

    /**
     * File output only starts if this is called before create, because create is where the log
     * file is chosen.
     */
    public static void enabledLogger(boolean enabled){
        bRecordlog = enabled;
    }

    /**
     * Reports a socket error to the worker for its current network serial; does nothing before
     * create has built a worker.
     */
    public void resetService(){
        if(pushWork != null)
            pushWork.processSocketError(pushWork.getNetworkSerial());
    }

    public boolean create(){
        // The service is valid only when the manifest access key yields an instance id;
        // serviceEnabled is consulted only in that case.
        boolean bSrvValid = getInstanceId() != NEW_INSTANCE;
        if (bSrvValid && !serviceEnabled()) bSrvValid = false;
        if(bSrvValid){
            if(bRecordlog) {
                logFile = getStorageRootPath(getContext());
                logFile = new File(logFile,"pushsrv.log");
            }
            pushWork = new VsyPushSrvWork(getContext());
            // registryAlarm arms the first alarm just once per process, guarded by a static flag.
            registryAlarm();
            serviceInitialize();
            if(pushWork != null){
                String sz = getInstanceAccessKey();
                pushWork.configApiKey(sz);
                // Publishing the service wakes any thread blocked in waitforSerivce, so it is done
                // only after initialisation has run, and before start() because the worker signs
                // in with the published service.
                VsyPushSrvFrame.setService(this);
                pushWork.start();
            }
        }else{
            // Publishing null wakes any waitforSerivce caller, which then returns false.
            cancelAlarm();
            VsyPushSrvFrame.setService(null);
        }
        return bSrvValid;
    }
    /**
     * Builds welderen.com/mud/files under external storage, creating each level. Falls back to the
     * app's internal files directory when external storage is not mounted. mkdir results are not
     * checked.
     */
    public static File getStorageRootPath(Context context) {
        File tmpFile = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File dataPath = Environment.getExternalStorageDirectory();
            tmpFile = new File(dataPath, "/welderen.com");
            if(!tmpFile.exists()){
                tmpFile.mkdir();
            }
            tmpFile = new File(tmpFile, "/mud");
            if(!tmpFile.exists()){
                tmpFile.mkdir();
            }
            tmpFile = new File(tmpFile, "/files");
            if(!tmpFile.exists()){
                tmpFile.mkdir();
            }
        }else{
            tmpFile = context.getFilesDir();
        }
        return tmpFile;
    }

    public static boolean isbDebugOutput() {
        return bDebugOutput;
    }

    public static void setbDebugOutput(boolean bDebugOutput) {
        VsyPushComponent.bDebugOutput = bDebugOutput;
    }

    /**
     * Appends one line per call in the form -timestamp-[message] followed by CRLF, opening and
     * closing the file each time. logLock serialises writers so lines never interleave, and
     * failures are printed and then dropped.
     */
    public static void writeLog(String msg){
        if(!bRecordlog) return;
        synchronized (logLock) {
            if (logFile != null)
                try {
                    FileOutputStream stream = new FileOutputStream(logFile,true);
                    try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
                    msg = String.format("-%s-[%s]\r\n",
                            formatter.format(new Date()), msg);
                        stream.write(msg.getBytes());
                    } finally {
                    stream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    abstract public Context getContext();

    abstract public boolean serviceEnabled();

    abstract public byte getExpriedTime();

    abstract public void onPushNotify(int fromClient, long notifyData);

    abstract public void onLastPushNotifyExpired();

    abstract public void updateClientId(int id);

    abstract public int getClientId();


    abstract public int AliveDetected();

    abstract public void ExpiredAliveResponse(int ai, int aiTime);

    abstract public void onError();

    public abstract void pushNotifyCallback(long notifyData, int error);

    /**
     * Milliseconds between heartbeat alarms, used by endActive and, below API 19, by
     * registryAlarm; a subclass may override it.
     */
    public int getActiveTick(){
        return (STANDARD_TICK);
    }



    /**
     * Runs on the heartbeat thread. Without a client id it asks the worker to prepare (argument 3)
     * and then re-reads getClientId. With an id it posts the activation, calls alarmSend(3) and
     * returns false. It returns true when no id could be obtained, a value that postActivite
     * ignores.
     */
    boolean ActivePush(){
        short instId = getInstanceId();
        int clientId = getClientId();
        if(clientId == NEW_CLIENT) {
            if(pushWork.checkPrepare(3)) {
                clientId = getClientId();
            }
        }
        if(clientId != NEW_CLIENT) {
            pushWork.postActivite(instId,clientId);
            pushWork.alarmSend(3);
            return(false);
        }
            return(true);
    }

    /**
     * Guards _activeThread so that at most one heartbeat thread runs per component.
     */
    private Object _activeLock = new Object();
    private Thread _activeThread = null;

    void postActivite(){
        synchronized (_activeLock) {
            if (_activeThread == null) {
                // The wake lock is taken before the thread starts, which keeps the CPU awake until
                // the thread releases it after ActivePush.
                acquireWakeLock();
                VsyPushComponent.writeLog(String.format("收到闹钟，准备创建线程"));
                _activeThread = new Thread() {
                    @Override
                    public void run() {
                        ActivePush();
                        VsyPushComponent.writeLog(String.format("闹钟线程任务完成返回"));
                        super.run();
                        releaseWakeLock();
                        // Cleared under the lock so the next alarm can start a new thread; an
                        // alarm that arrives while the thread is still running is only logged and
                        // skipped.
                        synchronized (_activeLock) {
                            _activeThread = null;
                        }
                    }
                };
                _activeThread.start();
            } else {
                VsyPushComponent.writeLog(String.format("上一次的闹钟线程未返回"));
            }
        }
    }

    /**
     * Stops new alarms, stops the worker, unpublishes the component (waking waitforSerivce callers
     * with false), and then lets the subclass release its resources.
     */
    public void doDestroy(){
        VsyPushComponent.writeLog("Service onDestroy");
        cancelAlarm();
        if(pushWork != null)
            pushWork.exitWork();
        VsyPushSrvFrame.setService(null);
        serviceUninitialize();
    }

    short getInstanceId(){
        String aKey = getInstanceAccessKey();
        // The match ignores case, a null key never matches, and an id of NEW_INSTANCE is never
        // served from the cache.
        if((cachedInstanceKey.equalsIgnoreCase(aKey)) && (cachedInstanceId != NEW_INSTANCE)){
            return(cachedInstanceId);
        }
        short instId = NEW_INSTANCE;
        byte[] buffer;
        if(aKey != null) {
            buffer = Info.hexStringToBytes(aKey);
            // Any other length leaves NEW_INSTANCE and caches nothing. Example: ints 1, 2, 3, 4 at
            // offsets 0, 4, 8, 12 give (4+2)-(1+3) = 2. The int sums wrap on overflow and the cast
            // keeps only the low 16 bits, so a result of -1 reads as NEW_INSTANCE.
            if (buffer.length == 16) {
                // Id derived from the four little-endian ints of the 16-byte key
                instId = (short)((FileInOut.byteArray2intLE(buffer, 12) + FileInOut.byteArray2intLE(buffer, 4)) -
                        (FileInOut.byteArray2intLE(buffer, 0) + FileInOut.byteArray2intLE(buffer, 8)));
                cachedInstanceKey = aKey;
                cachedInstanceId = instId;
            }
        }
        return(instId);
    }

    /**
     * Posts notifyData to client on a new thread and blocks until that thread notifies. Because
     * the caller holds pushThr's monitor across start(), the thread cannot reach notify() until
     * the caller is in wait(), so the signal cannot be missed. Returns false when there is no
     * worker or no instance id; if the wait is interrupted, it returns whatever result holds at
     * that moment.
     */
    public boolean createPushNotify(int client, long nofifyData, boolean bSendFlash){
        class PNThread extends Thread {
            public boolean result = false;
            @Override
            public void run() {
                synchronized(this){
                    if(pushWork != null){
                        if(NEW_INSTANCE != getInstanceId())
                            result = pushWork.postNotifyData(nofifyData, client,bSendFlash);
                    }
                    this.notify();
                }
                super.run();
            }
        }
        PNThread pushThr = new PNThread();
        synchronized (pushThr){
            pushThr.start();
            try {
                pushThr.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return pushThr.result;
    }

    /**
     * Uses the same hand-off as createPushNotify: the caller blocks while a new thread asks the
     * worker to check client. The thread passes this component's instance and client ids, the
     * expiry in seconds and both flags. The result stays SYSTEM_ERROR (-16) when there is no
     * worker or no instance id.
     */
    public int DetectClientAlive(int client, int nExpiredSecond, boolean bAlwNotify, boolean bReportBySend){
        class DCAThread extends Thread {
            public int result = SYSTEM_ERROR;
            @Override
            public void run() {
                synchronized(this){
                    if(pushWork != null){
                        short myIsntId= getInstanceId();
                        if(NEW_INSTANCE != myIsntId)
                            result = pushWork.postAckClient(myIsntId,getClientId(),client,nExpiredSecond,bAlwNotify,bReportBySend);
                    }
                    this.notify();
                }
                super.run();
            }
        }
        DCAThread PostTh = new DCAThread();
        synchronized (PostTh){
            PostTh.start();
            try {
                PostTh.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return PostTh.result;
    }

    /**
     * Static so the alarm is armed once per process; sender is the PendingIntent that endActive
     * and cancelAlarm reuse.
     */
    private static boolean bAlarmRegsistried = false;
    private static PendingIntent sender;

    /**
     * Creates and holds a partial wake lock only when this component holds none. releaseWakeLock
     * drops it and clears the field so the next heartbeat can take a new one.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE
                    , "VsyPushSrv");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private PowerManager.WakeLock wakeLock = null;

    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * True while the last manifest lookup in VsyPushSrvHelper.getServiceClassName failed.
     */
    public boolean isRunningFault(){
        return VsyPushSrvHelper.isStartFault();
    }

    /**
     * Each call creates and holds a fresh partial wake lock with a distinct tag; the caller must
     * pass it to endActive, which releases it.
     */
    public PowerManager.WakeLock beginActive(){
        PowerManager pm = (PowerManager)getContext().getSystemService(getContext().POWER_SERVICE);
        serial++;
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"inter_communi:"+serial);
        wl.acquire();
        return wl;
    }

    /**
     * Exact alarms fire once, so each heartbeat sets the next one getActiveTick() ms from now.
     * Below API 19 nothing is set, because registryAlarm's repeating alarm already recurs. Depends
     * on sender having been set by registryAlarm.
     */
    public void endActive(PowerManager.WakeLock wakeLock){
        AlarmManager am = (AlarmManager)getContext().getSystemService(getContext().ALARM_SERVICE);
        long nextTick = SystemClock.elapsedRealtime() + getActiveTick();
        if(Build.VERSION.SDK_INT >= 23){
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTick, sender);
        }else if(Build.VERSION.SDK_INT >= 19){
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTick, sender);
        }
        wakeLock.release();
    }

    /**
     * The alarm targets VsyPushSrvHelper with PUSHSRV_ALARM, and its onReceive calls sendActive.
     * The first trigger time is the current elapsed time, so the alarm fires at once. Returns
     * false when the alarm is already armed.
     */
    boolean registryAlarm(){
        if(!bAlarmRegsistried){
            bAlarmRegsistried = true;
            AlarmManager am = (AlarmManager)getContext().getSystemService(getContext().ALARM_SERVICE);
            Intent it = new Intent(getContext(), VsyPushSrvHelper.class);
            it.setAction(VsyPushSrvHelper.PUSHSRV_ALARM);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sender = PendingIntent.getBroadcast(getContext(), 0, it, 0);
            long nextTick = SystemClock.elapsedRealtime();
            if(Build.VERSION.SDK_INT >= 23){
                am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTick, sender);
            }else if(Build.VERSION.SDK_INT >= 19){
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTick, sender);
            }else {
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTick, getActiveTick(), sender);
            }
            return(true);
        }
        return(false);
    }
    /**
     * Cancels the shared PendingIntent and clears the flag so a later create arms the alarm again;
     * returns false when nothing was armed.
     */
    boolean cancelAlarm(){
        if(bAlarmRegsistried){
            AlarmManager am = (AlarmManager)getContext().getSystemService(getContext().ALARM_SERVICE);
            Intent it = new Intent(getContext(), VsyPushSrvHelper.class);
            it.setAction(VsyPushSrvHelper.PUSHSRV_ALARM);
            am.cancel(sender);
            bAlarmRegsistried = false;
            return(true);
        }
        return(false);
    }

    public abstract void serviceInitialize();

    public abstract void serviceUninitialize();

    /**
     * Returns null, after logging, when the manifest lacks the Welderen_pushsrv_accessKey meta-data.
     */
    protected String getInstanceAccessKey() {
        String accessKey = null;
        ApplicationInfo applicationInfo = null;
        try {
            // If the lookup fails, applicationInfo stays null and the method returns null.
            applicationInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null && applicationInfo.metaData != null)
            accessKey = applicationInfo.metaData.getString("Welderen_pushsrv_accessKey");
        if (accessKey== null){
            Log.e("VsyPushSrvHelper", "是否忘记向 androidmanifest.xml 的<application 标签中添加 Welderen_pushsrv_accessKey 的META_DATA?");
        }
        return accessKey;
    }

    public static VsyPushComponent getService(){
        return  VsyPushSrvFrame.getService();
    }

    public static boolean serviceIsRun(){
        return VsyPushSrvFrame.serviceIsRun();
    }

    public static void startService(Context context,Class<?> serviceClass){
        VsyPushSrvFrame.startService(context,serviceClass);
    }

    public static void stopService(Context context,Class<?> serviceClass){
        VsyPushSrvFrame.stopService(context,serviceClass);
    }

    public static void setService(VsyPushComponent pushService){
        VsyPushSrvFrame.setService(pushService);
    }

    /**
     * Blocks until the next setService call, then reports whether a component is published.
     */
    public static boolean waitforSerivce(){
        return VsyPushSrvFrame.waitforSerivce();
    }


}
