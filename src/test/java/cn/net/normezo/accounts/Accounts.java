/*
 * Drives the account screens through their fields and buttons, then waits through TestUtil.open or
 * next for the screen the app starts, so each helper hands the test the following step. logIn
 * leaves the outcome to the caller, who waits for a screen or a dialog. phoneAndCode reads the SMS
 * code from the server. setPassword returns ActivityMain's intent, which onlyNewPasswordLogsIn
 * builds on.
 */
package cn.net.normezo.accounts;

import android.app.Activity;
import android.content.Intent;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.login.NectarLoginActivity;
import server.NectarServer;

/** Steps shared by the account tests: screens joined as the program joins them. */
class Accounts {

    /** LoginActivity -> NectarLoginActivity, then submits the user name and password. */
    static NectarLoginActivity logIn(String user, String password) throws Exception {
        // Each call builds a new LoginActivity, so two logins in one test run on separate screens.
        LoginActivity login = TestUtil.start(LoginActivity.class).get();
        TestUtil.click(login, R.id.btn_nectar_login);
        NectarLoginActivity screen = TestUtil.open(login, NectarLoginActivity.class).get();
        TestUtil.type(screen, R.id.username, user);
        TestUtil.type(screen, R.id.password, password);
        TestUtil.click(screen, R.id.sign_in_button);
        // Returns right after the click, before the server answers.
        return screen;
    }

    /** The phone on a code-request screen, then on the check screen it opens the code the server sent: the screen that opens next. */
    static <T extends Activity> T phoneAndCode(Activity getSign, String phone, NectarServer server,
            Class<? extends Activity> check, Class<T> next) throws Exception {
        TestUtil.type(getSign, R.id.phone, phone);
        TestUtil.click(getSign, R.id.btn_reg_next_step);
        Activity checkScreen = TestUtil.open(getSign, check).get();
        // The code is read from the server only after the check screen opens, which follows the
        // code request.
        TestUtil.type(checkScreen, R.id.sign, server.lastSmsCode(phone));
        TestUtil.click(checkScreen, R.id.btn_confirm);
        return TestUtil.open(checkScreen, next).get();
    }

    /** Types the password on a registration or reset screen and confirms: the main screen's intent that it starts. */
    static Intent setPassword(Activity screen, String password) throws Exception {
        TestUtil.type(screen, R.id.reg_password, password);
        TestUtil.click(screen, R.id.btn_confirm);
        return TestUtil.next(screen, ActivityMain.class);
    }

    /** After a reset: the new password logs in, the old one is refused. */
    static void onlyNewPasswordLogsIn(String user, String fresh, String old) throws Exception {
        TestUtil.next(logIn(user, fresh), ActivityMain.class);
        // No screen is expected here, only the refusal dialog below.
        logIn(user, old);
        TestUtil.waitForDialog("用户名或密码错误");
    }
}
