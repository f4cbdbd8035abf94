package cn.net.normezo.colloc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import cn.net.normezo.TestUtil;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by this area's tests, against the in-process server. */
class Colloc {

    /** A stored login as the login screens leave it. */
    static void logIn(String user, String password) throws Exception {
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

    /** What the server answers to the logged-in user at /api/<path>/. */
    static JSONObject api(String path, String form) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String user = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
        String token = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
        return post("/api/" + path + "/?username=" + user + "&token=" + token, form);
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

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Waits for `from` to start an activity of this class and starts it. */
    static <T extends Activity> T open(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(next, type);
    }
}
