/*
 * Registers the stored user name as this device's JPush alias once a login is stored; when no user
 * is stored, nothing is sent.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Helpers run right after a login has been stored.
 */
public class Utils {

    /**
     * Binds this device's push registration to the stored user (the "nectar" preferences), so that
     * the server can push to that user name.
     */
    public static void bindToNectar(Context ctx) {
        String userName = Util.getUserId(ctx);
        if (!TextUtils.isEmpty(userName)) {
            JPushInterface.setAliasAndTags(ctx.getApplicationContext(), userName, null);
        }
    }
}
