/*
 * Builds a fresh video post by Bob on the server with Comments.videoPost, opens it as dave through
 * the router, and checks comments added from the screen and through the API. open waits for the
 * content text and for the list count to reach comments + 2, the two extra rows belonging to the
 * list itself. Comments start at item 1.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.VideoPostActivity;
import cn.net.normezo.eng.post.PostReply;

/** A video post (Bob's, one comment by Carol): watch it with its comments, comment on it. */
@LoggedIn("dave")
public class VideoPostTest extends ServerCase {
    /** The video post as the router opens it for Dave; its content and comments (rows besides the list's other two) load. */
    private static VideoPostActivity open(int postId, final int comments) throws Exception {
        final VideoPostActivity page = Comments.openPost(VideoPostActivity.class, postId, "videopost");
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        // With one comment the count waited for is 3; with none, it is 2.
        TestUtil.waitFor(() -> "Carving a jade cicada".equals(((TextView) page.findViewById(R.id.tv_video_content)).getText().toString())
                && list.getAdapter().getCount() == comments + 2);
        return page;
    }

    @Test
    public void watchAndComment() throws Exception {
        VideoPostActivity page = open(Comments.videoPost("bob", "bob12345", "carol", "carol123"), 1);
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        assertEquals("So fine", ((PostReply) list.getAdapter().getItem(1)).getContent());

        Comments.send(page, "How long did it take?");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 4);
        // The new comment is item 2, after Carol's at item 1, so on this screen comments are
        // appended in order.
        assertEquals("How long did it take?", ((PostReply) list.getAdapter().getItem(2)).getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    /** The first comment of a video post that has none shows in its list. */
    @Test
    public void firstCommentShows() throws Exception {
        // A null replier gives a post with no comments, so open waits for 2 rows.
        VideoPostActivity page = open(Comments.videoPost("bob", "bob12345", null, null), 0);
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        Comments.send(page, "What stone is it?");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("What stone is it?", ((PostReply) list.getAdapter().getItem(1)).getContent());
    }

    /** An answer to a comment names, beside its reply mark, the author of the comment it answers. */
    @Test
    public void anAnswerNamesTheCommentsAuthor() throws Exception {
        int postId = Comments.videoPost("bob", "bob12345", "carol", "carol123");
        // Carol's reply id is read from the first page of the post's replies through the API.
        int carols = TestUtil.api("post/replies/" + postId + "/1").getJSONArray("replys").getJSONObject(0).getInt("id");
        // The answer is posted through the API before the screen opens, so the list loads it
        // together with Carol's comment, and open waits for two.
        TestUtil.api("reply/reply/" + carols, "content=Thank+you&img=");
        VideoPostActivity page = open(postId, 2);
        ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        // Row 2 is the answer, after Carol's comment at row 1; its parent-name view has to read
        // carol.
        View answer = list.getAdapter().getView(2, null, list);
        assertEquals("carol", ((TextView) answer.findViewById(R.id.tv_parent_reply_username_)).getText().toString());
    }
}
