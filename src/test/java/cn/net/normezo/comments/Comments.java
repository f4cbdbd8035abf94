package cn.net.normezo.comments;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the comments-area tests, against the in-process server. */
class Comments {

    /** A stored login as the login screens leave it (token + the user's profile, id included). */
    static void logIn(int port, String user, String password) throws Exception {
        JSONObject answer = post(port, "/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        TestUtil.waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** A video post of user (uploaded video and cover, one reply by replier unless null): its id. */
    static int videoPost(int port, String user, String password, String replier, String replierPassword) throws Exception {
        String token = post(port, "/api/login/", "username=" + user + "&pwd=" + password).getString("token");
        for (String key : new String[]{"video/v1.mp4", "post/v1.jpg"}) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/bucket/" + key).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "OSS test");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[]{1, 2, 3});
            }
            c.getResponseCode();
        }
        int postId = post(port, "/api/post2/addVideo/?username=" + user + "&token=" + token,
                "video=video/v1.mp4&img=post/v1.jpg&duration=12&content=Carving+a+jade+cicada").getInt("postId");
        if (replier != null) {
            String other = post(port, "/api/login/", "username=" + replier + "&pwd=" + replierPassword).getString("token");
            post(port, "/api/post/reply/" + postId + "/?username=" + replier + "&token=" + other, "content=So+fine&img=");
        }
        return postId;
    }

    /** Sends text through the page's reply bar (its full input row, as the keyboard shows it). */
    static void send(FragmentActivity page, String text) {
        ((PostInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_post_input)).onKeyboardShow();
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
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
