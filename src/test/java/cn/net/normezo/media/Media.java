package cn.net.normezo.media;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.TestUtil;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the media tests, against the in-process server. */
public class Media {

    /** A stored login as the login screens leave it (token and profile saved by the app). */
    static void logIn(String user, String password) throws Exception {
        JSONObject answer = request("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        TestUtil.waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** A request straight to the server (POST form), for checking what it stored. */
    static JSONObject request(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestUtil.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** The logged-in user's request to /api/path/ (path with its arguments). */
    static JSONObject api(String path) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String user = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
        String token = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
        return request("/api/" + path + "/?username=" + user + "&token=" + token, "");
    }

    /** A small picture file in the app's folder. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }
}
