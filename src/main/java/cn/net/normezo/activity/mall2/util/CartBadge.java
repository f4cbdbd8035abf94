/*
 * Formats the time and price text for mall items and shows the cart count badge. The time-left
 * helpers return null when nothing is left, and MallSpecialItemInfo.getType uses that to tell
 * whether a sale has started or ended.
 */
package cn.net.normezo.activity.mall2.util;

import android.view.View;
import android.widget.TextView;

import cn.net.normezo.util.FormatUtil;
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
        // Parsing goes through ScreenUtil.parseDate, and a null date passes straight through as
        // null.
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
        // An unparseable time counts as no time left, the same as a time already past.
        long left = date == null ? 0 : date.getTime() - System.currentTimeMillis();
        // For example, a time 90 seconds ahead gives the duration formatted from 90000 ms, while a
        // time 5 seconds behind gives null.
        return left > 0 ? TimeUtil.formatDuration(left) : null;
    }

    /** A price for display, two decimals: 5 gives "5.00". */
    public static String formatPrice(double price) {
        return FormatUtil.formatMoney(price);
    }

    /** Shows the number of items in the cart on a badge; 0 or less hides it. */
    public static void setCount(TextView badge, int count) {
        // A missing badge view is ignored, so screens without one can still call this.
        if (badge == null) {
            return;
        }
        if (count > 0) {
            // Counts above 99 are shown as "99+", so 150 displays "99+".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as setCount.
     */
    public static void showCount(TextView badge, int count) {
        setCount(badge, count);
    }
}
