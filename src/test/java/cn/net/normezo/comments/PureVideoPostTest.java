/*
 * Covers the video screens of posts 23 and 24: the player's source, the text, and the comment
 * list, plus adding and then deleting a comment. open routes to or starts the screen, waits for
 * the video view and the content text, and asserts that the player points at the domain string
 * plus /img/ plus the video key. delete long-presses a row and confirms with the dialog's positive
 * button. The pure video page keeps its comments in its own list behind a head row. The video post
 * page keeps them in a fragment shown from its comment tab.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.NewPureVideoPostActivity;
import cn.net.normezo.activity.media.NewVideoPostActivity;
import cn.net.normezo.activity.media.PureVideoPostActivity;
import cn.net.normezo.eng.post.PostReply;

/**
 * The video pages of the official account's video post 23 (one comment by Carol) and pure video
 * post 24 (one comment by Dave): the player, the text, the comments; Bob comments, then deletes
 * his comment.
 */
public class PureVideoPostTest extends ServerCase {

    /** The post's page (see Comments.openPost), once it shows the video and its text. */
    private static <T extends FragmentActivity> T open(Class<T> screen, int postId, String postType, String video, String text) throws Exception {
        final T page = Comments.openPost(screen, postId, postType);
        // Both views are checked for null first because they may not be in the layout until the
        // post loads.
        TestUtil.waitFor(() -> page.findViewById(R.id.vv_video_post) != null && page.findViewById(R.id.tv_video_content) != null
                && text.equals(((TextView) page.findViewById(R.id.tv_video_content)).getText().toString()));
        assertEquals(page.getString(R.string.domain) + "/img/" + video,
                shadowOf((VideoView) page.findViewById(R.id.vv_video_post)).getVideoURIString());
        return page;
    }

    /** A long press on the row of the list at position, then "删除" in the dialog it asks. */
    private static void delete(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pureVideoPostTakesAndDeletesAComment() throws Exception {
        PureVideoPostActivity page = open(PureVideoPostActivity.class, 24, "purevideopost", "video/v24.mp4", "How a pearl strand is knotted.");
        final ListView list = (ListView) page.findViewById(R.id.lv_list_view);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 4); // video head, Dave's comment, 2 footers
        assertEquals("Which silk do you use?", ((PostReply) list.getAdapter().getItem(1)).getContent());

        View root = page.findViewById(R.id.ime_activity_root);
        // The first layout at the full 1920 height sets a baseline, so the later 1080 layout reads
        // as an 840-pixel shrink.
        root.layout(0, 0, 1080, 1920);
        root.layout(0, 0, 1080, 1080); // the keyboard comes up: the reply bar opens its send area
        assertTrue(page.findViewById(R.id.btn_send).isShown());
        page.findViewById(R.id.btn_send).performClick(); // nothing typed
        // On this screen an empty send gives a comment-failed toast, whereas the post-set screens
        // refuse it with a content-empty toast.
        TestUtil.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        Comments.send(page, "Silk, size 4.");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 5);
        // The new comment takes item 1, ahead of Dave's, so this list shows the newest comment
        // first after the head.
        assertEquals("Silk, size 4.", ((PostReply) list.getAdapter().getItem(1)).getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is the comment just sent, so deleting it leaves only Dave's comment.
        delete(list, 1);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("删除评论成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("Which silk do you use?", ((PostReply) list.getAdapter().getItem(1)).getContent());
    }

    @Test
    public void videoPostTakesAndDeletesAComment() throws Exception {
        final NewVideoPostActivity page = open(NewVideoPostActivity.class, 23, null, "video/v23.mp4", "Carving a jade leaf, start to finish.");
        assertEquals("Carving a jade leaf", ((TextView) page.findViewById(R.id.tv_content_title)).getText().toString());
        // The comment tab shows a count once its fragment has loaded, so the label changing to one
        // comment is the load signal.
        page.findViewById(R.id.nav_comment).performClick();
        TestUtil.waitFor(() -> "评论(1)".equals(((TextView) page.findViewById(R.id.nav_comment)).getText().toString()));
        // The comment fragment is found by the tab's id turned into a string tag, and its root
        // view is the list itself.
        final ListView list = (ListView) page.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_comment)).getView();
        assertEquals("Lovely leaf!", ((PostReply) list.getAdapter().getItem(0)).getContent());

        Comments.send(page, "Which chisel?");
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3); // 2 comments, footer
        // The new comment is item 0, so this list also puts the newest comment first.
        assertEquals("Which chisel?", ((PostReply) list.getAdapter().getItem(0)).getContent());
        assertEquals("评论(2)", ((TextView) page.findViewById(R.id.nav_comment)).getText().toString());

        delete(list, 0);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Lovely leaf!", ((PostReply) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void newPureVideoPostShowsItsVideoAndText() throws Exception {
        // Started directly with no type, this screen shows the same post 24 video and text as the
        // pure video page, plus a title of its own.
        NewPureVideoPostActivity page = open(NewPureVideoPostActivity.class, 24, null, "video/v24.mp4", "How a pearl strand is knotted.");
        assertEquals("Knotting a pearl strand", ((TextView) page.findViewById(R.id.tv_content_title)).getText().toString());
    }
}
