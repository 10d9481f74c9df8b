/*
 * Gates every log call on one static switch shared by the whole process: each Logger.Log method
 * returns at once while the switch is off and otherwise forwards its arguments unchanged to
 * android.util.Log.
 */
package cn.evvoto.debuggee;

public class Logger {
    /**
     * Starts on, so logging works until setbLogEnabled(false) is called; the change applies to
     * every caller at once because the field is static.
     */
    private static boolean bLogEnabled = true;

    public static class Log {
        public  static void i(String tag, String msg) {
            // This early return comes before the platform call, so nothing reaches the system log
            // while logging is off.
            if(!isbLogEnabled()) return;
            android.util.Log.i(tag, msg);
        }

        public  static void w(String tag, Exception e) {
            if(!isbLogEnabled()) return;
            android.util.Log.w(tag, e);
        }

        public  static void d(String tag, String msg) {
            if(!isbLogEnabled()) return;
            android.util.Log.d(tag, msg);
        }

        public  static void w(String tag, String msg) {
            if(!isbLogEnabled()) return;
            android.util.Log.w(tag, msg);
        }

        public  static void e(String tag, String msg) {
            if(!isbLogEnabled()) return;
            android.util.Log.e(tag, msg);
        }

        public  static void w(String tag, String msg, Exception e) {
            if(!isbLogEnabled()) return;
            android.util.Log.w(tag, msg, e);
        }

    }

    public static boolean isbLogEnabled() {
        return bLogEnabled;
    }

    /**
     * Each later call to any Log method sees the new value.
     */
    public static void setbLogEnabled(boolean bLogEnabled) {
        Logger.bLogEnabled = bLogEnabled;
    }
}
