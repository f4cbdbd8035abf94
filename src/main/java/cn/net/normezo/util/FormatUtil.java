/*
 * Number-to-text helpers; money goes through ScreenUtil.formatDoubleTwo, so every money text
 * follows the same two-decimal rule.
 */
package cn.net.normezo.util;

/**
 * Number texts.
 */
public class FormatUtil {

    /** A money amount for display, two decimals: 5 gives "5.00". */
    public static String formatMoney(double money) {
        // formatDoubleTwo uses Locale.US, so the decimal mark is always a dot.
        return ScreenUtil.formatDoubleTwo(money);
    }

    /** Same as formatMoney. */
    public static String format(double money) {
        return formatMoney(money);
    }

    /** A whole number as text: 1200 gives "1200". */
    public static String formatInt(int value) {
        return String.valueOf(value);
    }
}
