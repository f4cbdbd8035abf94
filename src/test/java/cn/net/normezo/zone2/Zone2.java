package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.TestUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the second-generation "mine" tests, against the in-process server. */
class Zone2 {

    /**
     * A stored login as the login screens leave it (token and cached profile of the user). The
     * models of AppModel (one process-wide set in the app) are built again for this test's
     * application first, so none reads the stored login of an earlier test's application.
     */
    static void logIn(String user, String password) throws Exception {
        for (java.lang.reflect.Field f : AppModel.class.getDeclaredFields()) {
            if (f.getType().getName().startsWith("cn.net.normezo.model.") && f.getType() != AppModel.class) {
                f.setAccessible(true);
                f.set(AppModel.INSTANCE, null);
            }
        }
        AppModel.INSTANCE.initApplication((NectarApplication) RuntimeEnvironment.getApplication());
        AppModel.INSTANCE.init();
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** Runs the main looper (moving its clock on) until the condition holds; fails after 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The same request as the app makes for the logged-in user (path with its arguments). */
    static JSONObject api(String path) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String user = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
        String token = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
        return post("/api/" + path + "/?username=" + user + "&token=" + token, "");
    }

    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestUtil.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /** Waits for `from` to start an activity of this class and starts it. */
    static <T extends Activity> ActivityController<T> open(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
