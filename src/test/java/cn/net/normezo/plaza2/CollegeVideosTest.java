/*
 * Logged in as carol, starts the college video list and waits for its two rows. It checks the
 * newest video's caption and duration. It then clicks that row, starts the PureVideoPostActivity
 * it asked for, and checks that the post id and the video address come from that post.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.newplaza.CollegePostListActivity;
import cn.net.normezo.activity.media.PureVideoPostActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** College videos: newest first from the server, with their praise state; a row opens the video it shows. */
@LoggedIn("carol")
public class CollegeVideosTest extends ServerCase {
    @Test
    public void listsVideosAndOpensOne() throws Exception {
        CollegePostListActivity a = TestUtil.start(CollegePostListActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        // A row's text holds several lines separated by "\n". Only the first line of the first row
        // is compared: the caption, two spaces, then the 01:20 duration.
        assertEquals("From rough stone to a round bead.  01:20", TestUtil.rows(list).split("\\|")[0].split("\n")[0]);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Unlike next, TestUtil.open is followed by get, which yields a started activity, so the
        // video view can be inspected.
        final PureVideoPostActivity video = TestUtil.open(a, PureVideoPostActivity.class).get();
        assertEquals(25, video.getIntent().getIntExtra("postId", 0));
        // The expected URI is the domain resource followed by the video path of post 25. It is
        // polled because the video is set only after the post has loaded.
        TestUtil.waitFor(() -> (a.getString(R.string.domain) + "/img/video/v25.mp4").equals(
                shadowOf((VideoView) video.findViewById(R.id.vv_video_post)).getVideoURIString()));
    }
}
