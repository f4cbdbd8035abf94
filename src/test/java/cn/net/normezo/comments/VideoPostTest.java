package cn.net.normezo.comments;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.navigation.Navigator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.VideoPostActivity;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.eng.post.PostReply;
import server.NectarServer;

/** A video post (Bob's, one comment by Carol): watch it with its comments, comment on it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPostTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Dave opens the video post as the router does; its content and comments (rows besides the list's other two) load. */
    private static VideoPostActivity open(int postId, final int comments) throws Exception {
        Comments.logIn(server.port(), "dave", "dave1234");
        Navigator.openPostDetail(RuntimeEnvironment.getApplication(), postId, "videopost");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPostActivity.class.getName(), next.getComponent().getClassName());
        final VideoPostActivity page = Robolectric.buildActivity(VideoPostActivity.class, next).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        TestUtil.waitFor(() -> "Carving a jade cicada".equals(((TextView) page.findViewById(R.id.tv_video_content)).getText().toString())
                && list.getAdapter().getCount() == comments + 2);
        return page;
    }

    private static void comment(VideoPostActivity page, String text) {
        PostInputFragment input = (PostInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
        input.onKeyboardShow();
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void watchAndComment() throws Exception {
        VideoPostActivity page = open(Comments.videoPost(server.port(), "bob", "bob12345", "carol", "carol123"), 1);
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        assertEquals("So fine", ((PostReply) list.getAdapter().getItem(1)).getContent());

        comment(page, "How long did it take?");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("How long did it take?", ((PostReply) list.getAdapter().getItem(2)).getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    /** The first comment of a video post that has none shows in its list. */
    @Test
    public void firstCommentShows() throws Exception {
        VideoPostActivity page = open(Comments.videoPost(server.port(), "bob", "bob12345", null, null), 0);
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        comment(page, "What stone is it?");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("What stone is it?", ((PostReply) list.getAdapter().getItem(1)).getContent());
    }
}
