package cn.net.normezo.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.reg.CheckSignActivity;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.activity.reg.RegActivity;
import server.NectarServer;

/** Registration, first generation: GetSignActivity -> CheckSignActivity -> RegActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000009";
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

    private GetSignActivity phoneStep(String phone) {
        LoginActivity login = Accounts.start(LoginActivity.class, null);
        Accounts.click(login, R.id.btn_reg);
        GetSignActivity getSign = Accounts.start(GetSignActivity.class, shadowOf(login).getNextStartedActivity());
        Accounts.type(getSign, R.id.phone, phone);
        Accounts.click(getSign, R.id.btn_reg_next_step);
        return getSign;
    }


    @Test
    public void phoneCodePasswordRegistersAndOpensMain() throws Exception {
        CheckSignActivity check = Accounts.open(phoneStep(PHONE), CheckSignActivity.class);
        // the code can be sent again after 120 s
        final Button resend = (Button) check.findViewById(R.id.btnRsendVerify);
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        String first = server.lastSmsCode(PHONE);
        Accounts.click(check, R.id.btnRsendVerify);
        TestUtil.waitFor(() -> !first.equals(server.lastSmsCode(PHONE)));
        Accounts.type(check, R.id.sign, server.lastSmsCode(PHONE));
        Accounts.click(check, R.id.btn_confirm);

        RegActivity reg = Accounts.open(check, RegActivity.class);
        Accounts.type(reg, R.id.reg_password, "secret99");
        Accounts.click(reg, R.id.btn_confirm);
        Intent main = Accounts.next(reg, ActivityMain.class);
        assertEquals("main", main.getStringExtra("target"));
        assertEquals(PHONE, RuntimeEnvironment.getApplication()
                .getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", ""));
        // the new account logs in
        Accounts.next(Accounts.logIn(PHONE, "secret99"), ActivityMain.class);
    }

    @Test
    public void phoneAlreadyRegisteredIsRefused() throws Exception {
        GetSignActivity getSign = phoneStep("13800000001");
        Accounts.waitForDialog("该手机号码已被注册过");
        assertEquals(null, shadowOf(getSign).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        CheckSignActivity check = Accounts.open(phoneStep(PHONE), CheckSignActivity.class);
        String wrong = server.lastSmsCode(PHONE).equals("123456") ? "654321" : "123456";
        Accounts.type(check, R.id.sign, wrong);
        Accounts.click(check, R.id.btn_confirm);
        Accounts.waitForDialog("验证码错误");
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        CheckSignActivity check = Accounts.open(phoneStep(PHONE), CheckSignActivity.class);
        server.expireSms(PHONE);
        Accounts.type(check, R.id.sign, server.lastSmsCode(PHONE));
        Accounts.click(check, R.id.btn_confirm);
        Accounts.waitForDialog("验证码已过期");
        assertNotEquals(RegActivity.class.getName(), String.valueOf(shadowOf(check).getNextStartedActivity()));
    }
}
