/*
 * Starts the special-topic list, waits for its three rows, and checks the second topic's title and
 * subtitle. It then confirms that clicking that topic asks for ActivityPostDetails showing its
 * official post, 3.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.specialtopic.SpecialTopicActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** Official special topics: listed from the server; a topic opens its official post. */
public class SpecialTopicsTest extends ServerCase {
    @Test
    public void opensTopicPost() throws Exception {
        SpecialTopicActivity a = TestUtil.start(SpecialTopicActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 3);
        // Each row shows the title and subtitle on two lines. Rows are split on "|" to take the
        // second topic.
        assertEquals("珍珠保养指南\n让珍珠保持光泽", TestUtil.rows(list).split("\\|")[1]);
        // Header count plus 1 clicks the second topic, the one whose text was just checked.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(3, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));
    }
}
