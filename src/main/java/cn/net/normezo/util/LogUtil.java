/*
 * Forwards debug messages to android.util.Log with no switch.
 */
package cn.net.normezo.util;

/**
 * Debug logging of the casket-era screens.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
