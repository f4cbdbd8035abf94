/*
 * Debug and error logging that one public switch can silence for the whole app.
 */
package cn.net.normezo.util;

/**
 * The app's log front: passes to android.util.Log while debug logging is on.
 */
public class Log {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null".
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
