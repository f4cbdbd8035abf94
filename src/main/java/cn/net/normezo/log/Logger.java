/*
 * Logs debug lines under the simple class name of the given context.
 */
package cn.net.normezo.log;

import android.content.Context;
import android.util.Log;

/** Debug log lines tagged with the screen (context) that writes them. */
public class Logger {

    public static void log(Context context, String message) {
        // A null context falls back to a fixed tag instead of failing.
        Log.d(context == null ? "Nectar" : context.getClass().getSimpleName(), message);
    }
}
