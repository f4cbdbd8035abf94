package cn.net.normezo.navigation;

import android.content.Context;
import android.content.Intent;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.login.NectarLoginActivity;
import cn.net.normezo.activity.reg.CheckSignForRegActivity;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.activity.reg.RegActivity;
import cn.net.normezo.activity.resetpassword.CheckSignForResetPwdActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;

/**
 * Opens the screens of the app, each with the extras the screen reads (the one router that the
 * callers of share.Navigator, navigator.Navigator, nav.Navigator and navigation.ActivityNavigator
 * use too).
 */
public class Navigator {

    private static final String EXTRA_SIGN = "cn.net.normezo.reg.extra.sign";

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The main screen, on its first tab. */
    public static void toMain(Context context) {
        start(context, new Intent(context, ActivityMain.class).putExtra("target", "main"));
    }

    /** The login entry (third-party sign-in, user name login, registration). */
    public static void toLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /** The user name + password login. */
    public static void startLogin(Context context) {
        start(context, new Intent(context, NectarLoginActivity.class));
    }

    /** Registration, last step: the password for the checked phone and code. */
    public static void startRegister(Context context, String phone, String sign) {
        start(context, new Intent(context, RegActivity.class)
                .putExtra(GetSignActivity.EXTRA_PHONE, phone).putExtra(EXTRA_SIGN, sign));
    }

    public static void startCheckSignForReg(Context context, String phone) {
        start(context, new Intent(context, CheckSignForRegActivity.class).putExtra(GetSignActivity.EXTRA_PHONE, phone));
    }

    /** Password reset, last step: the new password for the checked phone and code. */
    public static void startDoResetPwd(Context context, String phone, String sign) {
        start(context, new Intent(context, DoResetPwdActivity.class)
                .putExtra(GetSignActivity.EXTRA_PHONE, phone).putExtra(EXTRA_SIGN, sign));
    }

    public static void startCheckSignForResetPwd(Context context, String phone) {
        start(context, new Intent(context, CheckSignForResetPwdActivity.class).putExtra(GetSignActivity.EXTRA_PHONE, phone));
    }
}
