package cn.net.normezo.plaza2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.TestUtil;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the second-generation plaza/topic/discover tests, against the in-process server. */
class Plaza2 {

    /** A stored login as the login screen leaves it (token from the server, profile cached). */
    static void logIn(final String user, String password) throws Exception {
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** A request straight to the server for the logged-in user (to check what a screen stored). */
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

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 20 s. */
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

    /** The first visible ListView under the view (depth first), or null. */
    static android.widget.ListView findList(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The rows' texts of a list (or grid), "|" between rows (a list's headers and footers left out). */
    static String rows(android.widget.AbsListView list) {
        StringBuilder sb = new StringBuilder();
        android.widget.ListAdapter a = (android.widget.ListAdapter) list.getAdapter();
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0;
        for (int i = headers; a != null && i < a.getCount() - footers; i++) {
            sb.append(sb.length() > 0 ? "|" : "").append(text(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** A row's text: a text row's, or the texts in the row, one a line. */
    private static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String t = text(((ViewGroup) row).getChildAt(i));
            sb.append(sb.length() > 0 && !t.isEmpty() ? "\n" : "").append(t);
        }
        return sb.toString();
    }

    /** The TextView under the view showing exactly this text, or null. */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
