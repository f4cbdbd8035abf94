/*
 * Formats a millisecond count as a remaining-time text.
 */
package cn.net.normezo.util;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtil {

    /** A remaining time: "2天03:04:05", or "03:04:05" under a day. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Example: 183845000 ms is 183845 s, which is 2 days with 11045 s left; that gives
        // "2天03:04:05". Leftover milliseconds are dropped.
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
