/*
 * Tests a post's details screen reached from the plaza, logged in as different seeded users so
 * that own and others' posts behave differently. openPost waits for the post to load. send fills
 * the input and presses send, replying to whatever leaveBtn or a row's reply_btn chose before.
 * Praise, collect, report, follow and share are each checked both on screen, through the button
 * text or a toast, and afterwards through the server's API.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.activity.post.ActivityAlbumFolder;
import cn.net.normezo.activity.post.ActivityPostDetails;

/** A post opened from the plaza: content, replies, praise, collect, report, follow, share. */
@LoggedIn("")
public class PostDetailsTest extends ServerCase {
    /** Logs in, opens the plaza and taps the recommended post with this title. */
    static ActivityPostDetails openPost(String user, String password, String title) throws Exception {
        logIn(user, password);
        ActivityMain main = main("main").get();
        View plaza = tab(main, R.id.nav1, 0).getView();
        // The row is clicked only after the plaza has loaded it.
        clickRow(waitForRow(plaza, title), title);
        ActivityPostDetails post = open(main, ActivityPostDetails.class).get();
        // The post's own title shows as a row of the details list, so this waits until the post
        // has loaded.
        waitForRow(post.findViewById(R.id.listView), title);
        return post;
    }

    private static ListView list(ActivityPostDetails post) {
        return (ListView) post.findViewById(R.id.listView);
    }

    /**
     * Sets the text and presses send. Who is replied to depends on the button pressed before.
     */
    private static void send(ActivityPostDetails post, String text) {
        ((EditText) post.findViewById(R.id.contentInput)).setText(text);
        post.findViewById(R.id.send).performClick();
    }

    /** Taps an entry of the share sheet that the post's share button opens. */
    private static void shareSheet(ActivityPostDetails post, String entry) throws Exception {
        post.findViewById(R.id.shareBtn).performClick();
        ShareActivity share = open(post, ShareActivity.class).get();
        GridView grid = (GridView) share.findViewById(R.id.shareGrid);
        clickRow(grid, entry);
    }

    @Test
    public void showsThePostWithItsRepliesAndReplies() throws Exception {
        final ActivityPostDetails post = openPost("bob", "bob12345", "Spring jade show");
        final ListView list = list(post);
        assertTrue(rowOf(list, "Pieces from this year's show.") >= 0);
        waitForRow(list, "In Shenzhen.");
        assertTrue(texts(rowView(list, "In Shenzhen.")).contains("Where was the show?")); // quoted

        post.findViewById(R.id.leaveBtn).performClick();
        send(post, "Lovely colours");
        waitForRow(list, "Lovely colours");
        // After a reply is sent the list reloads. Counting the laid-out rows that hold In
        // Shenzhen. checks that the reload replaced the replies instead of adding a second copy.
        int rows = 0; // each reply once
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += texts(list.getChildAt(i)).contains("In Shenzhen.") ? 1 : 0;
        }
        assertEquals(1, rows);

        rowView(list, "Beautiful bangle!").findViewById(R.id.reply_btn).performClick();
        send(post, "Agreed");
        waitForRow(list, "Agreed");
        assertTrue(texts(rowView(list, "Agreed")).contains("Beautiful bangle!"));

        // "replys" is the key as the server spells it; this is page 1 of post 1's replies.
        JSONArray replies = api("post/replies/1/1", "").getJSONArray("replys");
        // Replies come oldest first. Index 3 is the first reply sent here, after the three already
        // present, and index 4 is the answer to Beautiful bangle!.
        assertEquals("Lovely colours", replies.getJSONObject(3).getString("content"));
        assertEquals("Beautiful bangle!", replies.getJSONObject(4).getString("parentReplyContent"));
    }

    @Test
    public void repliesWithAPictureFromTheAlbum() throws Exception {
        ActivityPostDetails post = openPost("bob", "bob12345", "Pearl care guide");
        post.findViewById(R.id.leaveBtn).performClick();
        post.findViewById(R.id.addImg).performClick();
        post.findViewById(R.id.album).performClick();
        // The album screen is not driven. The test writes a picture itself and returns its path as
        // the "uri" extra with code 200.
        Intent album = TestUtil.next(post, ActivityAlbumFolder.class);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "strand.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(album, 200, new Intent().putExtra("uri", picture.getAbsolutePath()));
        // The visible thumbnail shows that the returned picture was taken up before anything is
        // sent.
        assertEquals(View.VISIBLE, post.findViewById(R.id.replyImg_thumb).getVisibility());
        send(post, "Mine look like this");
        waitForRow(list(post), "Mine look like this");

        // Index 1 on post 3: the new reply follows the one reply already there.
        JSONObject reply = api("post/replies/3/1", "").getJSONArray("replys").getJSONObject(1);
        assertEquals("Mine look like this", reply.getString("content"));
        // A non-empty replyImg shows the picture was sent with the reply.
        assertTrue(reply.getString("replyImg").length() > 0);
    }

    @Test
    public void praisesAndCollectsAndReportsAnotherUsersPost() throws Exception {
        final ActivityPostDetails post = openPost("bob", "bob12345", "Carving styles"); // dave's, 1 praise
        final Button praise = (Button) post.findViewById(R.id.praiseBtn);
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        // The count changes only after the server answers, so the new value is waited for.
        waitFor(() -> "2".equals(praise.getText().toString()));

        // Collect and report both go through the share sheet. Each waits for its toast before the
        // sheet is opened again.
        shareSheet(post, "收藏");
        waitForToast("已成功收藏此帖！");
        shareSheet(post, "举报");
        waitForToast("成功举报该帖！");

        // Post 8 is Carving styles. Each flag reads Y for bob after the actions above.
        JSONObject content = api("post/content/8", "");
        assertEquals("Y", content.getString("uped"));
        assertEquals("Y", content.getString("collected"));
        assertEquals("Y", content.getString("reported"));
    }

    @Test
    public void oneCannotPraiseOrCollectOnesOwnPost() throws Exception {
        ActivityPostDetails post = openPost("alice", "alice123", "Spring jade show");
        post.findViewById(R.id.praiseBtn).performClick();
        waitForToast("不能对自己的帖子点赞哦！");
        shareSheet(post, "收藏");
        waitForToast("无法收藏自己的贴子");
        // The failed collect leaves the server's flag at N for alice's own post.
        assertEquals("N", api("post/content/1", "").getString("collected"));
    }

    @Test
    public void sharingToWeChatWithoutItsAppSaysItFailed() throws Exception {
        ActivityPostDetails post = openPost("bob", "bob12345", "Carving styles");
        post.findViewById(R.id.shareBtn).performClick();
        final ShareActivity share = open(post, ShareActivity.class).get();
        // Without this wait the click could reach the share screen before the post's picture has
        // loaded.
        waitFor(() -> ReflectionHelpers.getField(share, "shareBitmap") != null); // the post's picture
        clickRow((GridView) share.findViewById(R.id.shareGrid), "微信");
        waitForToast("出错了!");
    }

    @Test
    public void followsTheAuthor() throws Exception {
        ActivityPostDetails post = openPost("dave", "dave1234", "Pearl care guide"); // carol's
        final Button follow = (Button) post.findViewById(R.id.followBtn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The button text changes only after the server answers; the API then confirms the follow
        // of the author of post 3.
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("Y", api("post/content/3", "").getString("followed"));
    }
}
