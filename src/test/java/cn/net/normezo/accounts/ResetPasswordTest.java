/*
 * Tests the first-generation password reset. LoginActivity's forgot-password menu item starts it,
 * and the test first checks that the action bar holding that menu is laid out above the content.
 * From the phone and code steps through the new password, afterwards only the new password logs
 * in.
 */
package cn.net.normezo.accounts;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.resetpassword.CheckReSetSignActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;
import cn.net.normezo.activity.resetpassword.GetSign2Activity;

/** Password reset, first generation: LoginActivity's menu -> GetSign2Activity -> CheckReSetSignActivity -> DoResetPwdActivity. */
@LoggedIn("")
public class ResetPasswordTest extends ServerCase {
    private static final String PHONE = "13800000001"; // alice, password alice123

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() throws Exception {
        LoginActivity login = TestUtil.start(LoginActivity.class).get();
        // Runs pending layout work so the action bar and content have positions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] content = new int[2]; // the menu's action bar shows above the screen's content
        // content[1] is the content view's top inside the window.
        login.findViewById(android.R.id.content).getLocationInWindow(content);
        assertTrue(login.getActionBar().isShowing() && login.getActionBar().getHeight() > 0);
        assertTrue(content[1] >= login.getActionBar().getHeight());
        // Clicks the menu item by id, as a tap on the action bar's item would.
        shadowOf(login).clickMenuItem(R.id.action_forgot_password);
        GetSign2Activity getSign = TestUtil.open(login, GetSign2Activity.class).get();
        // The SMS code is read from the server.
        DoResetPwdActivity doReset = Accounts.phoneAndCode(getSign, PHONE, server, CheckReSetSignActivity.class, DoResetPwdActivity.class);
        Intent main = Accounts.setPassword(doReset, "fresh-pass");
        assertEquals("main", main.getStringExtra("target"));

        // The account's old password is the one the server had before this test.
        Accounts.onlyNewPasswordLogsIn("alice", "fresh-pass", "alice123");
    }
}
