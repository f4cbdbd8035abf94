/*
 * Reads the login stored in the "nectar" preferences, plus per-user values kept in a second
 * preferences file named after the stored user name. Methods without a Context use
 * NectarApplication's instance, so they can run outside a screen. Several methods are aliases for
 * the same read.
 */
package cn.net.normezo.util.login;

import android.content.Context;
import android.text.TextUtils;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.util.Util;

/**
 * Whether a login is stored (the "nectar" preferences), for the screens of the second generation.
 */
public class LoginChecker {

    /** True when a user name and token are stored. */
    public static boolean check(Context context) {
        // Both values must be non-empty: a user name without a token counts as logged out.
        return !TextUtils.isEmpty(Util.getUserId(context)) && !TextUtils.isEmpty(Util.getToken(context));
    }

    /** check() for the application's own context. */
    public static boolean isLoggedIn() {
        return check(NectarApplication.getInstance());
    }

    /** The shop's name for isLoggedIn(). */
    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUsername(Context context) {
        return Util.getUserId(context);
    }

    public static String getToken(Context context) {
        return Util.getToken(context);
    }

    /** The logged-in user's id (kept in the preferences named after the user), 0 when unknown. */
    public static int getUserId() {
        Context context = NectarApplication.getInstance();
        // The file is named after the stored user name, so each account that has logged in on this
        // device keeps its own id, coins, nickname and picture. Gives 0 when the key is absent.
        return context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE).getInt("id", 0);
    }

    /** Same as getUserId(). */
    public static int getUid() {
        return getUserId();
    }

    /** getUserId() as text, for links that name the account. */
    public static String getAccountId(Context context) {
        // An unknown user gives "0".
        return String.valueOf(getUserId());
    }

    /** Keeps the coin balance last shown with the user's cached information. */
    public static void saveGoldCount(Context context, String goldCount) {
        // commit writes synchronously, so the value is on disk when this returns; whether it
        // succeeded is not checked.
        context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE).edit().putString("goldCount", goldCount).commit();
    }

    /** The logged-in user's nickname as last loaded (per-user preferences), "" when unknown. */
    public static String getNickName() {
        Context context = NectarApplication.getInstance();
        // Returns the nickname last written to this user's file, not a fresh value from the
        // server.
        return context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE).getString("nickname", "");
    }

    /** The logged-in user's picture as last loaded (per-user preferences), "" when unknown. */
    public static String getUserImg() {
        Context context = NectarApplication.getInstance();
        return context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE).getString("img", "");
    }
}
