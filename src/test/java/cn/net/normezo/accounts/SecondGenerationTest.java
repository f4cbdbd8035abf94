package cn.net.normezo.accounts;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.reg.CheckSignForRegActivity;
import cn.net.normezo.activity.reg.GetSignForRegActivity;
import cn.net.normezo.activity.reg.RegActivity;
import cn.net.normezo.activity.resetpassword.CheckSignForResetPwdActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;
import cn.net.normezo.activity.resetpassword.GetSignForResetPwdActivity;
import server.NectarServer;

/**
 * Registration and password reset of the second generation (resetpassword.BaseGetSignActivity /
 * BaseCheckSignActivity, SignModel, navigation.Navigator). No screen of the app opens their first
 * step yet, so the tests start there.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondGenerationTest {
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
    public void registerWithPhoneCodeAndPassword() throws Exception {
        String phone = "13900000007";
        GetSignForRegActivity getSign = Accounts.start(GetSignForRegActivity.class, null);
        Accounts.type(getSign, R.id.phone, phone);
        Accounts.click(getSign, R.id.btn_reg_next_step);
        CheckSignForRegActivity check = Accounts.open(getSign, CheckSignForRegActivity.class);
        Accounts.type(check, R.id.sign, server.lastSmsCode(phone));
        Accounts.click(check, R.id.btn_confirm);
        RegActivity reg = Accounts.open(check, RegActivity.class);
        Accounts.type(reg, R.id.reg_password, "secret77");
        Accounts.click(reg, R.id.btn_confirm);
        Intent main = Accounts.next(reg, ActivityMain.class);
        assertEquals("main", main.getStringExtra("target"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        String phone = "13800000002"; // bob, password bob12345
        GetSignForResetPwdActivity getSign = Accounts.start(GetSignForResetPwdActivity.class, null);
        Accounts.type(getSign, R.id.phone, phone);
        Accounts.click(getSign, R.id.btn_reg_next_step);
        CheckSignForResetPwdActivity check = Accounts.open(getSign, CheckSignForResetPwdActivity.class);
        Accounts.type(check, R.id.sign, server.lastSmsCode(phone));
        Accounts.click(check, R.id.btn_confirm);
        DoResetPwdActivity doReset = Accounts.open(check, DoResetPwdActivity.class);
        Accounts.type(doReset, R.id.reg_password, "bob-again");
        Accounts.click(doReset, R.id.btn_confirm);
        Accounts.next(doReset, ActivityMain.class);

        Accounts.next(Accounts.logIn("bob", "bob-again"), ActivityMain.class);
        Accounts.logIn("bob", "bob12345");
        Accounts.waitForDialog("用户名或密码错误");
    }
}
