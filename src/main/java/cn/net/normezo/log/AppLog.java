/*
 * Writes info and error lines both to logcat and, through LogImpl, to the app's log file. Debug
 * lines go to logcat only.
 */
package cn.net.normezo.log;

/**
 * The app's own log file (see LogImpl).
 */
public class AppLog {

    /** Writes out the lines still buffered, before the process ends. */
    public static void close() {
        LogImpl.INSTANCE.flushLog();
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
        // The file line is the level letter, a slash, the tag, a colon and the message, for
        // example "I/Live: started".
        LogImpl.INSTANCE.saveLog("I/" + tag + ": " + message);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
        LogImpl.INSTANCE.saveLog("E/" + tag + ": " + message);
    }

    public static void debug(String tag, String message) {
        // Debug output is never saved to the file.
        android.util.Log.d(tag, message);
    }
}
