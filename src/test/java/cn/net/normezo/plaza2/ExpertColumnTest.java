/*
 * Starts the expert column and waits for both of its parts: the list of nine expert posts and the
 * grid of recommended experts. It then checks the newest post's title and the single
 * recommendation, and confirms that clicking the first post asks for post 12.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.newplaza.ColumnOfExpertActivity;

/** The expert column: the experts' posts newest first under the experts recommended (not yet followed); a post opens. */
public class ExpertColumnTest extends ServerCase {

    @Test
    public void expertPostsAndRecommendations() throws Exception {
        ColumnOfExpertActivity a = TestUtil.start(ColumnOfExpertActivity.class).get();
        final ListView posts = (ListView) a.findViewById(R.id.pullListView);
        final GridView experts = (GridView) a.findViewById(R.id.expertGridView);
        // The posts list and the experts grid fill separately, so both conditions are polled
        // together before either is asserted.
        TestUtil.waitFor(() -> TestUtil.rows(posts).split("\\|").length == 9 && !TestUtil.rows(experts).isEmpty());
        // Splitting all the rows on "\n" leaves the first line of the first row, which is the
        // title of the newest post.
        assertEquals("Antique silver find", TestUtil.rows(posts).split("\n")[0]);
        // Only Dave, with his line "Appraiser", is recommended. The assertion expects experts who
        // are already followed to be left out.
        assertEquals("Dave\nAppraiser", TestUtil.rows(experts));
        posts.performItemClick(null, posts.getHeaderViewsCount(), 0);
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(12, post.getIntExtra("postId", 0));
    }
}
