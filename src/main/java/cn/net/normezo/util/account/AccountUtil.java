/*
 * Thin aliases that read the stored user name and token through Util, returning "" when nobody is
 * logged in.
 */
package cn.net.normezo.util.account;

import android.content.Context;

import cn.net.normezo.util.Util;

/**
 * The stored login (the "nectar" preferences) that requests carry.
 */
public class AccountUtil {

    public static String getUsername(Context context) {
        return Util.getUserId(context);
    }

    public static String getToken(Context context) {
        return Util.getToken(context);
    }
}
