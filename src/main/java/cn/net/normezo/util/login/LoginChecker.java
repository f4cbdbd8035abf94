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
        return !TextUtils.isEmpty(Util.getUserId(context)) && !TextUtils.isEmpty(Util.getToken(context));
    }

    /** check() for the application's own context. */
    public static boolean isLoggedIn() {
        return check(NectarApplication.getInstance());
    }

    public static String getUsername(Context context) {
        return Util.getUserId(context);
    }

    public static String getToken(Context context) {
        return Util.getToken(context);
    }
}
