package cn.net.normezo.activity.mall2.util;

import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sale times shown on the mall's items.
 */
public class CartBadge {

    public static Date parseDate(String time) {
        return ScreenUtil.parseDate(time);
    }

    /** A sale time for display ("12-31 20:00"); null when there is none. */
    public static String formatTime(String time) {
        Date date = parseDate(time);
        return date == null ? null : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** The time left until the sale starts; null once it has started or when unknown. */
    public static String formatStartTime(String startTime) {
        return formatTimeLeft(startTime);
    }

    /** The time left until the sale ends; null once it has ended or when unknown. */
    public static String formatEndTime(String endTime) {
        return formatTimeLeft(endTime);
    }

    private static String formatTimeLeft(String time) {
        Date date = parseDate(time);
        long left = date == null ? 0 : date.getTime() - System.currentTimeMillis();
        return left > 0 ? TimeUtil.formatDuration(left) : null;
    }
}
