/*
 * Presses the login screen's three outside sign-in buttons in turn and checks that each failure
 * appears as a dialog while the screen stays put; it needs no server, so it runs on the plain
 * Robolectric runner.
 */
package cn.net.normezo.accounts;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;

/**
 * QQ, Weibo and WeChat sign-in are outside services; their stand-ins answer as a phone without
 * those apps does, so the login screen shows the failure and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {

    @Test
    public void withoutTheAppsEachSignInFailsOnTheLoginScreen() throws Exception {
        // setup() runs the full create, start and resume cycle, so the buttons are laid out and
        // clickable.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.click(login, R.id.btn_qq_login);
        TestUtil.waitForDialog("QQ is not installed");
        TestUtil.click(login, R.id.btn_weibo_login);
        TestUtil.waitForDialog("Weibo is not installed");
        TestUtil.click(login, R.id.btn_weixin_login);
        TestUtil.waitForDialog("onError");
        // None of the three clicks may have started an activity; a sign-in that succeeded would
        // have moved on from the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
