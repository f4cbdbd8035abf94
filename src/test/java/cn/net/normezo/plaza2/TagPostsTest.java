/*
 * Opens the post list for tag id 1, waits for the first page, then switches lists with the btnBest
 * button and checks that more rows load. Tapping a row must start the post details screen with
 * that row's post id.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.discover.ExpertRecommendListActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;

/** Posts of a tag: the essence ones, then all of them with the toggle; a post opens. */
public class TagPostsTest extends ServerCase {
    @Test
    public void essenceThenAll() throws Exception {
        ExpertRecommendListActivity a = TestUtil.start(new Intent()
                .putExtra("title", "翡翠").putExtra("id", 1), ExpertRecommendListActivity.class).get();
        final ListView list = (ListView) a.findViewById(R.id.base_xListView);
        // Splitting the list's row text on "|" counts the loaded rows, so two pieces means the
        // first two posts have arrived.
        TestUtil.waitFor(() -> TestUtil.rows(list).split("\\|").length == 2);
        assertEquals("Jade bangle sizing", TestUtil.rows(list).split("\n")[0]);
        a.findViewById(R.id.btnBest).performClick();
        TestUtil.waitFor(() -> TestUtil.rows(list).split("\\|").length == 4);
        // ListView positions include header views, so the fourth data row (index 3) sits at the
        // header count plus 3; that row must open post 1.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        assertEquals(1, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));
    }
}
