package cn.net.normezo.casket;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.TestUtil;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the casket-area tests, against the in-process server. */
class Casket {

    /** A stored login as the login screens leave it (token + the user's profile, id included). */
    static void logIn(int port, String user, String password) throws Exception {
        JSONObject answer = post(port, "/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        TestUtil.waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    static JSONObject post(int port, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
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
}
