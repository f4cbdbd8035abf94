package cn.net.normezo.accounts;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.resetpassword.CheckReSetSignActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;
import cn.net.normezo.activity.resetpassword.GetSign2Activity;
import server.NectarServer;

/** Password reset, first generation: LoginActivity's menu -> GetSign2Activity -> CheckReSetSignActivity -> DoResetPwdActivity. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private static final String PHONE = "13800000001"; // alice, password alice123
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() throws Exception {
        LoginActivity login = Accounts.start(LoginActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] content = new int[2]; // the menu's action bar shows above the screen's content
        login.findViewById(android.R.id.content).getLocationInWindow(content);
        assertTrue(login.getActionBar().isShowing() && login.getActionBar().getHeight() > 0);
        assertTrue(content[1] >= login.getActionBar().getHeight());
        shadowOf(login).clickMenuItem(R.id.action_forgot_password);
        GetSign2Activity getSign = Accounts.open(login, GetSign2Activity.class);
        Accounts.type(getSign, R.id.phone, PHONE);
        Accounts.click(getSign, R.id.btn_reg_next_step);

        CheckReSetSignActivity check = Accounts.open(getSign, CheckReSetSignActivity.class);
        Accounts.type(check, R.id.sign, server.lastSmsCode(PHONE));
        Accounts.click(check, R.id.btn_confirm);

        DoResetPwdActivity doReset = Accounts.open(check, DoResetPwdActivity.class);
        Accounts.type(doReset, R.id.reg_password, "fresh-pass");
        Accounts.click(doReset, R.id.btn_confirm);
        Intent main = Accounts.next(doReset, ActivityMain.class);
        assertEquals("main", main.getStringExtra("target"));

        Accounts.next(Accounts.logIn("alice", "fresh-pass"), ActivityMain.class);
        Accounts.logIn("alice", "alice123");
        Accounts.waitForDialog("用户名或密码错误");
    }
}
