/*
 * Renders a Bundle as readable text for logging.
 */
package cn.net.normezo.util;

import android.os.Bundle;

/**
 * Android helpers for logging.
 */
public class AndroidUtil {

    /** The bundle's keys and values as "key:value" lines, for logs. */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Every entry starts with a newline, so the text begins with a line break; a null
                // or empty bundle gives "".
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }
}
