/*
 * Each test builds the first step with an empty intent and follows the same steps as the first
 * generation through the Accounts helpers. Registration ends at ActivityMain with target "main".
 * The reset ends with only the new password able to log in.
 */
package cn.net.normezo.accounts;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import cn.net.normezo.activity.reg.CheckSignForRegActivity;
import cn.net.normezo.activity.reg.GetSignForRegActivity;
import cn.net.normezo.activity.reg.RegActivity;
import cn.net.normezo.activity.resetpassword.CheckSignForResetPwdActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;
import cn.net.normezo.activity.resetpassword.GetSignForResetPwdActivity;

/**
 * Registration and password reset of the second generation (resetpassword.BaseGetSignActivity /
 * BaseCheckSignActivity, SignModel, navigation.Navigator). No screen of the app opens their first
 * step yet, so the tests start there.
 */
@LoggedIn("")
public class SecondGenerationTest extends ServerCase {
    @Test
    public void registerWithPhoneCodeAndPassword() throws Exception {
        String phone = "13900000007";
        GetSignForRegActivity getSign = TestUtil.start(GetSignForRegActivity.class).get();
        // RegActivity is the same final step the first-generation registration uses.
        RegActivity reg = Accounts.phoneAndCode(getSign, phone, server, CheckSignForRegActivity.class, RegActivity.class);
        Intent main = Accounts.setPassword(reg, "secret77");
        assertEquals("main", main.getStringExtra("target"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        String phone = "13800000002"; // bob, password bob12345
        GetSignForResetPwdActivity getSign = TestUtil.start(GetSignForResetPwdActivity.class).get();
        DoResetPwdActivity doReset = Accounts.phoneAndCode(getSign, phone, server, CheckSignForResetPwdActivity.class, DoResetPwdActivity.class);
        // The returned intent is not checked beyond its class, which setPassword already asserts.
        Accounts.setPassword(doReset, "bob-again");

        // The old password is the one the server had before this test.
        Accounts.onlyNewPasswordLogsIn("bob", "bob-again", "bob12345");
    }
}
