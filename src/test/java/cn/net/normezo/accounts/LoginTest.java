/*
 * Tests of the user-name login against the server: a correct password leads to ActivityMain and
 * leaves a login stored, and a wrong one shows a refusal dialog and starts no screen.
 */
package cn.net.normezo.accounts;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.activity.login.NectarLoginActivity;

@LoggedIn("")
public class LoginTest extends ServerCase {
    @Test
    public void userNameAndPasswordOpenMain() throws Exception {
        // The name is typed with a capital letter, yet the stored name checked below is lowercase.
        NectarLoginActivity screen = Accounts.logIn("Alice", "alice123");
        assertEquals("main", TestUtil.next(screen, ActivityMain.class).getStringExtra("target"));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("nectar", Context.MODE_PRIVATE);
        assertEquals("alice", sp.getString("userName", ""));
        assertFalse(sp.getString("token", "").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        NectarLoginActivity screen = Accounts.logIn("alice", "wrong-password");
        TestUtil.waitForDialog("用户名或密码错误");
        // Checked after the dialog, so the server's refusal has arrived before the test confirms
        // that no screen started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
