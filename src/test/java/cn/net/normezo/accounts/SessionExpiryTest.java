/*
 * Checks the forced logout: storing a login whose session the server has ended makes the app ask
 * for user information, get answer 807, wipe the stored login and send the user to the login
 * screen.
 */
package cn.net.normezo.accounts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** A server answer with code 807 (session no longer valid) clears the stored login and opens LoginActivity. */
@LoggedIn("")
public class SessionExpiryTest extends ServerCase {
    @Test
    public void endedSessionLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences sp = app.getSharedPreferences("nectar", Context.MODE_PRIVATE);
        // a login whose session the server has ended; the user information request answers 807
        UserInfoCacheManager.updateUserInfoCache(app, "bob", "ended-session");
        // The whole preference file must empty, not only the login keys. The wipe follows an
        // asynchronous request, so a plain assertion here would run too early.
        TestUtil.waitFor(() -> sp.getAll().isEmpty());
        Intent next = TestUtil.next(app, LoginActivity.class);
    }
}
