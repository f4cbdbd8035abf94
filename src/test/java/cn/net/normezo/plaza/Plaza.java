package cn.net.normezo.plaza;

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
import android.widget.AbsListView;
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
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.util.cache.UserInfoCacheManager;
import server.NectarServer;

/** Steps shared by the plaza / post / circle tests, against the in-process server. */
class Plaza {

    /** Starts the server replacement on the app's port. */
    static NectarServer serverOnAppPort() throws Exception {
        return NectarServer.start(TestUtil.port());
    }

    /** A stored login as the login screen leaves it (token from the server, profile cached). */
    static void logIn(final String user, String password) throws Exception {
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** A request straight to the server, for the logged-in user: path with its arguments, form. */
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
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * Runs the main looper until the condition holds (at most 20 s); the looper's clock moves on
     * with the waiting, so delayed work (postDelayed) runs too.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The main screen after login; its first tab is the plaza. */
    static ActivityMain main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("target", "main");
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    /** Taps a footer tab and waits for its fragment's view. */
    static Fragment tab(final ActivityMain main, int navId, final int index) throws Exception {
        main.findViewById(navId).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab" + index) != null
                && main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Waits until a visible list (or grid) under root shows a row with the text; returns the list. */
    static AbsListView waitForRow(final View root, final String text) throws Exception {
        final AbsListView[] found = new AbsListView[1];
        waitFor(() -> (found[0] = listWithRow(root, text)) != null);
        return found[0];
    }

    static AbsListView listWithRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof AbsListView && rowOf((AbsListView) v, text) >= 0) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView l = listWithRow(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Position (as the list counts it, headers included) of the first row showing the text. */
    static int rowOf(AbsListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    static View rowView(AbsListView list, String text) {
        return list.getChildAt(rowOf(list, text) - list.getFirstVisiblePosition());
    }

    static void clickRow(AbsListView list, String text) {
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

    /** The view under root showing exactly this text. */
    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for `from` to start an activity of this class and starts it. */
    static <T extends Activity> ActivityController<T> open(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Waits for a toast with this text. */
    static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
