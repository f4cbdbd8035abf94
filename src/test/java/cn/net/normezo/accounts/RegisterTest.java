/*
 * Tests the first-generation registration started from LoginActivity's register button. They cover
 * the full path with the resend timer, a phone number the server already has, a code that does not
 * match, and an expired code. phoneStep builds the first two steps every case shares.
 */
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.reg.CheckSignActivity;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.activity.reg.RegActivity;

/** Registration, first generation: GetSignActivity -> CheckSignActivity -> RegActivity. */
@LoggedIn("")
public class RegisterTest extends ServerCase {
    private static final String PHONE = "13900000009";

    /**
     * Returns right after the next-step click; each test waits for its own result.
     */
    private GetSignActivity phoneStep(String phone) throws Exception {
        LoginActivity login = TestUtil.start(LoginActivity.class).get();
        TestUtil.click(login, R.id.btn_reg);
        GetSignActivity getSign = TestUtil.open(login, GetSignActivity.class).get();
        TestUtil.type(getSign, R.id.phone, phone);
        TestUtil.click(getSign, R.id.btn_reg_next_step);
        return getSign;
    }

    @Test
    public void phoneCodePasswordRegistersAndOpensMain() throws Exception {
        CheckSignActivity check = TestUtil.open(phoneStep(PHONE), CheckSignActivity.class).get();
        // the code can be sent again after 120 s
        final Button resend = (Button) check.findViewById(R.id.btnRsendVerify);
        // The resend button starts disabled as soon as the check screen opens.
        assertFalse(resend.isEnabled());
        // Moves the looper's clock past 120 s without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        String first = server.lastSmsCode(PHONE);
        TestUtil.click(check, R.id.btnRsendVerify);
        // Waits until the server holds a different code, which shows the resend reached it.
        TestUtil.waitFor(() -> !first.equals(server.lastSmsCode(PHONE)));
        TestUtil.type(check, R.id.sign, server.lastSmsCode(PHONE));
        TestUtil.click(check, R.id.btn_confirm);

        Intent main = Accounts.setPassword(TestUtil.open(check, RegActivity.class).get(), "secret99");
        assertEquals("main", main.getStringExtra("target"));
        // The phone number becomes the stored user name.
        assertEquals(PHONE, RuntimeEnvironment.getApplication()
                .getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", ""));
        // the new account logs in
        TestUtil.next(Accounts.logIn(PHONE, "secret99"), ActivityMain.class);
    }

    @Test
    public void phoneAlreadyRegisteredIsRefused() throws Exception {
        // A number the server already has, so the check stops at the first step.
        GetSignActivity getSign = phoneStep("13800000001");
        TestUtil.waitForDialog("该手机号码已被注册过");
        assertEquals(null, shadowOf(getSign).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        CheckSignActivity check = TestUtil.open(phoneStep(PHONE), CheckSignActivity.class).get();
        // Picks a six-digit code that cannot be the real one: "654321" if the real code is
        // "123456", otherwise "123456".
        String wrong = server.lastSmsCode(PHONE).equals("123456") ? "654321" : "123456";
        TestUtil.type(check, R.id.sign, wrong);
        TestUtil.click(check, R.id.btn_confirm);
        TestUtil.waitForDialog("验证码错误");
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        CheckSignActivity check = TestUtil.open(phoneStep(PHONE), CheckSignActivity.class).get();
        // The server's stored code stays the same but is expired, so the code typed below is
        // correct yet refused.
        server.expireSms(PHONE);
        TestUtil.type(check, R.id.sign, server.lastSmsCode(PHONE));
        TestUtil.click(check, R.id.btn_confirm);
        TestUtil.waitForDialog("验证码已过期");
        assertNotEquals(RegActivity.class.getName(), String.valueOf(shadowOf(check).getNextStartedActivity()));
    }
}
