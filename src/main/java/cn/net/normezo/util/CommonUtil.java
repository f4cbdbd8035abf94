/*
 * A static front for older screens that mostly forwards to Util, ScreenUtil, AppVersionUtil or
 * LoginChecker, so the behaviour of those calls lives there. The few methods with their own code
 * read device state (Android id, model, connectivity) or turn server text into numbers and flags
 * without throwing.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the casket-era screens: the stored login, device identity, dates and network
 * state.
 */
public class CommonUtil {

    /** The logged-in user's name, as the first-generation code uses it in URLs. */
    public static String getUserId(Context context) {
        return Util.getUserId(context);
    }

    public static String getVersionName(Context context) {
        return AppVersionUtil.getVersionName(context);
    }

    public static String getToken(Context context) {
        return Util.getToken(context);
    }

    /** The logged-in user's key (token). */
    public static String getUserKey(Context context) {
        // Returns the same token as getToken, so the two names can be used in place of each other.
        return Util.getToken(context);
    }

    /** The logged-in user's numeric id, 0 when unknown. */
    public static int getUserId() {
        // Unlike the Context overload, which returns a String, this returns the numeric id.
        return cn.net.normezo.util.login.LoginChecker.getUserId();
    }

    public static String getUserImg() {
        return cn.net.normezo.util.login.LoginChecker.getUserImg();
    }

    public static android.graphics.Bitmap readBitmap(Context context, int resId) {
        return Util.readBitMap(context, resId);
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtil.dip2px(context, dp);
    }

    /** The height of a piece's pictures: square, as wide as the screen. */
    public static int getImageHeight() {
        return ScreenUtil.getScreenWidth();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; it becomes "" here, so callers can append it to request
        // parameters without a null check.
        return id == null ? "" : id;
    }

    public static String getDeviceModel(Context context) {
        // The context is not used; the value comes from Build.MODEL.
        return Build.MODEL;
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is made on every call, so no SimpleDateFormat is shared between threads;
        // Locale.CHINA fixes the wording of month and day names in text patterns.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A post id sent as text ("pid"); 0 when not a number. */
    public static int parsePid(String pid) {
        try {
            // trim lets " 12 " parse to 12; null, "abc" and numbers outside the int range all fall
            // into the catch and give 0.
            return Integer.parseInt(pid.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The server's yes flags: "Y", "true" or "1". */
    public static boolean isTrue(String flag) {
        // "Y" and "true" match in any case, but "1" only exactly; null gives false.
        return "Y".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag) || "1".equals(flag);
    }
}
