package cn.net.normezo.log;

/**
 * The app's own log file (see LogImpl).
 */
public class AppLog {

    /** Writes out the lines still buffered, before the process ends. */
    public static void close() {
        LogImpl.INSTANCE.flushLog();
    }
}
