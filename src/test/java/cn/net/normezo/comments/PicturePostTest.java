/*
 * Opens picture post 1 as dave and checks its title, its three replies and their count label. It
 * then adds a top-level comment and an answer to the first reply, and each one raises the count
 * label. The list is looked up inside view_NectarListView, and item positions add
 * getHeaderViewsCount to skip its header rows.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.PostActivity;
import cn.net.normezo.eng.post.PostReply;

/** A picture post of the second generation (post 1, three replies): read it with its replies, comment on it and on a reply. */
@LoggedIn("dave")
public class PicturePostTest extends ServerCase {
    @Test
    public void readAndComment() throws Exception {
        final PostActivity page = TestUtil.start(new Intent().putExtra("postId", 1).putExtra("postType", "post"), PostActivity.class).get();
        final ListView list = (ListView) page.findViewById(R.id.view_NectarListView).findViewById(R.id.xlv_listview);
        TestUtil.waitFor(() -> "Spring jade show".equals(((TextView) page.findViewById(R.id.tv_post_title)).getText().toString())
                && replies(list) == 3);
        assertEquals("全部评论 3", ((TextView) page.findViewById(R.id.tv_post_reply_count)).getText().toString());

        Comments.send(page, "Lovely carving.");
        TestUtil.waitFor(() -> replies(list) == 4);
        // The new comment sits at header count + 3, after the three loaded replies, so new
        // comments are appended last.
        assertEquals("Lovely carving.", ((PostReply) list.getAdapter().getItem(list.getHeaderViewsCount() + 3)).getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("全部评论 4", ((TextView) page.findViewById(R.id.tv_post_reply_count)).getText().toString());

        // replyTo on the input fragment sets the reply target directly instead of tapping the row.
        // The send row is already shown from the send above, so the button can be clicked without
        // Comments.send.
        page.inputFragment.replyTo((PostReply) list.getAdapter().getItem(list.getHeaderViewsCount())); // an answer to the first reply
        ((EditText) page.findViewById(R.id.et_content)).setText("Agreed.");
        page.findViewById(R.id.btn_send).performClick();
        TestUtil.waitFor(() -> replies(list) == 5);
        assertEquals("全部评论 5", ((TextView) page.findViewById(R.id.tv_post_reply_count)).getText().toString());
    }

    private static int replies(ListView list) {
        return TestUtil.rowCount(list);
    }
}
