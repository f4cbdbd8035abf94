/*
 * Helpers shared by the comments tests. videoPost builds a post on the server through raw HTTP
 * calls. openPost opens a post's screen, either directly or through Navigator. send types and
 * sends a reply through the page's reply bar. Because openPost only takes an id, a test that needs
 * a fresh post calls videoPost first.
 */
package cn.net.normezo.comments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.navigation.Navigator;

/** Steps shared by the comments-area tests, against the in-process server. */
class Comments {

    /** A video post of user (uploaded video and cover, one reply by replier unless null): its id. */
    static int videoPost(String user, String password, String replier, String replierPassword) throws Exception {
        // The login token is passed as a query parameter on the addVideo call below.
        String token = TestUtil.post("/api/login/", "username=" + user + "&pwd=" + password).getString("token");
        // Both object keys are uploaded first, because the addVideo form names them as its video
        // and img.
        for (String key : new String[]{"video/v1.mp4", "post/v1.jpg"}) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestUtil.port() + "/bucket/" + key).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "OSS test");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[]{1, 2, 3});
            }
            // Reading the response code completes the PUT request, so the object is stored before
            // the post that names its key is created.
            c.getResponseCode();
        }
        int postId = TestUtil.post("/api/post2/addVideo/?username=" + user + "&token=" + token,
                "video=video/v1.mp4&img=post/v1.jpg&duration=12&content=Carving+a+jade+cicada").getInt("postId");
        // A null replier gives a post with no replies, which VideoPostTest.firstCommentShows
        // relies on.
        if (replier != null) {
            String other = TestUtil.post("/api/login/", "username=" + replier + "&pwd=" + replierPassword).getString("token");
            TestUtil.post("/api/post/reply/" + postId + "/?username=" + replier + "&token=" + other, "content=So+fine&img=");
        }
        return postId;
    }

    /** The post's screen as the router opens it for the post type (its class checked); with no type, started on the post id. */
    static <T extends Activity> T openPost(Class<T> screen, int postId, String postType) throws Exception {
        if (postType == null) {
            return TestUtil.start(new Intent().putExtra("postId", postId), screen).get();
        }
        // Navigator starts the screen it chose for postType from the application context.
        // TestUtil.next then takes that started intent, so the test runs the screen the router
        // picked.
        Navigator.openPostDetail(RuntimeEnvironment.getApplication(), postId, postType);
        return TestUtil.start(TestUtil.next(RuntimeEnvironment.getApplication(), screen), screen).get();
    }

    /** Sends text through the page's reply bar (its full input row, as the keyboard shows it). */
    static void send(FragmentActivity page, String text) {
        ((PostInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_post_input)).onKeyboardShow();
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        // onKeyboardShow runs first so the reply row with et_content and btn_send is shown as it
        // is with the keyboard up. The text is set before the click so the send reads it.
        page.findViewById(R.id.btn_send).performClick();
    }
}
