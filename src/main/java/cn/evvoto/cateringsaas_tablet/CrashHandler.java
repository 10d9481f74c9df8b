package cn.evvoto.cateringsaas_tablet;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug-mode crash log: writes each uncaught exception with the app and device details to
 * crash.log in the app's files folder, then hands it to the handler it replaced (ACRA, when that
 * is installed after it), so the crash is still reported and the process still ends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler previous = null;
    private Context context = null;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) instance = new CrashHandler();
        return instance;
    }

    public void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " version " + version + " " + Build.MANUFACTURER + " " + Build.MODEL
                    + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // The crash is still handed on below.
        }
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
