/*
 * Reads the logged-in user's details on every call without caching: the user name and token
 * through Util, everything else from a private preferences file named after the user id. Because
 * that file name follows getUserId, each login reads its own file. Values fall back to an empty
 * string or 0 when nothing was stored.
 */
package cn.net.normezo.model;

import android.content.Context;

import cn.net.normezo.util.Util;

/**
 * The logged-in user as the stored login knows it: the "nectar" preferences (user name, token) and
 * the per-user preferences file named after the user (id, nickname, phone...).
 */
public class CurrentUser {
    private final Context context;

    CurrentUser(Context context) {
        this.context = context;
    }

    /** The user name, which the server takes as the user's id. */
    public String getUserId() {
        return Util.getUserId(context);
    }

    public String getToken() {
        return Util.getToken(context);
    }

    public String getPhone() {
        return prefs().getString("phone", "");
    }

    public String getNickName() {
        return prefs().getString("nickname", "");
    }

    /** The numeric id the server gave this user (0 before the user info was loaded). */
    public int getId() {
        return prefs().getInt("id", 0);
    }

    /** The coin balance last shown (LoginChecker.saveGoldCount), 0 before any. */
    public int getGoldCount() {
        try {
            // The balance is stored as a string; any value that doesn't parse as an int, such as
            // "12a", reads as 0.
            return Integer.parseInt(prefs().getString("goldCount", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number of usable coupons, as last shown on My coupons. */
    public int getCouponCount() {
        return prefs().getInt("couponCount", 0);
    }

    public void setCouponCount(int count) {
        // commit writes the change before returning.
        prefs().edit().putInt("couponCount", count).commit();
    }

    private android.content.SharedPreferences prefs() {
        // The file name is the current user id, so changing the login changes which file is read
        // and written.
        return context.getSharedPreferences(getUserId(), Context.MODE_PRIVATE);
    }
}
