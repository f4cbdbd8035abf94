package cn.net.normezo.zone;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the zone/friends/settings tests, against the in-process server. */
class Zone {

    /**
     * A stored login, as the login screens leave it: the server's token for the user, saved
     * (with the user's profile) by the app's UserInfoCacheManager.
     */
    static void logIn(String user, String password) throws Exception {
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /**
     * Runs the main looper, moving its clock on (the screens post delayed loads), until the
     * condition holds; fails after 20 s of real time.
     */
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

    /** Lets the requests in flight finish (about half a second of real time). */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** A request straight to the server (for checking what it stored). */
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestUtil.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** The same request as the app makes for the logged-in user (path with its arguments). */
    static JSONObject api(String path) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String user = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
        String token = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
        return post("/api/" + path + "/?username=" + user + "&token=" + token, "");
    }

    static ActivityController<ActivityMain> main(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("target", target);
        return Robolectric.buildActivity(ActivityMain.class, intent).setup();
    }

    /** Taps a footer tab (R.id.nav1..nav4) and returns the fragment it shows. */
    static Fragment tab(ActivityMain main, int navId, int index) throws Exception {
        main.findViewById(navId).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab" + index) != null
                && main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Waits until a visible list inside root shows a row containing the text; returns the list. */
    static ListView waitForRow(final View root, final String text) throws Exception {
        final ListView[] found = new ListView[1];
        waitFor(() -> (found[0] = listWithRow(root, text)) != null);
        return found[0];
    }

    static ListView listWithRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView && rowOf((ListView) v, text) >= 0) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listWithRow(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Position of the first row (as the list counts it, headers included) showing the text. */
    static int rowOf(ListView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    static View rowView(ListView list, String text) {
        return list.getChildAt(rowOf(list, text) - list.getFirstVisiblePosition());
    }

    static void clickRow(ListView list, String text) {
        int pos = rowOf(list, text);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    /** All visible texts under v, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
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

    static int navOf(int index) {
        return new int[] { R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4 }[index];
    }
}
