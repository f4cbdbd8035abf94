package cn.net.normezo.beautify;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.TestUtil;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the beautify-area tests, against the in-process server. */
class Beautify {
    /** The token of the last logIn. */
    static String token;

    /** A stored login as the login screens leave it. */
    static void logIn(String user, String password) throws Exception {
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        token = answer.getString("token");
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        TestUtil.waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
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

    /** A small JPEG in the app's files. */
    static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }
}
