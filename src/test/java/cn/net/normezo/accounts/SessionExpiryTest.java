package cn.net.normezo.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.util.cache.UserInfoCacheManager;
import server.NectarServer;

/** A server answer with code 807 (session no longer valid) clears the stored login and opens LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void endedSessionLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences sp = app.getSharedPreferences("nectar", Context.MODE_PRIVATE);
        // a login whose session the server has ended; the user information request answers 807
        UserInfoCacheManager.updateUserInfoCache(app, "bob", "ended-session");
        TestUtil.waitFor(() -> sp.getAll().isEmpty());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
