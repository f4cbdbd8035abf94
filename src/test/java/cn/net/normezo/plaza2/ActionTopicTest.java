/*
 * Opens an activity topic through Navigator, as a post's topic link does. It then checks the
 * topic's three entries and its head text, that an entry opens its post, and that the take-part
 * button opens the album list.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.NewAlbumRecentListActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.topic.actiontopic.ActionTopicActivity;
import cn.net.normezo.navigation.Navigator;

/** An activity topic (opened as a post's topic is): its head, its entries (one opens), and taking part opens the picker. */
public class ActionTopicTest extends ServerCase {
    @Test
    public void showsEntriesAndTakesPart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigator starts from the application context. TestUtil.next takes that started intent,
        // and it is then used to launch the activity under Robolectric.
        Navigator.toActionTopic(app, 1);
        ActionTopicActivity a = TestUtil.start(TestUtil.next(app, ActionTopicActivity.class), ActionTopicActivity.class).get();
        final ListView grid = TestUtil.findList(a.findViewById(R.id.pullToRefresh));
        // Both conditions are needed: the three entries and the topic's head text arrive from the
        // server.
        TestUtil.waitFor(() -> TestUtil.rowCount(grid) == 3
                && TestUtil.viewWithText(grid, "晒出你的翡翠") != null);
        // rows joins the rows with "|". The first row holds the title, then the praise and reply
        // counts on a second line.
        assertEquals("Jade bangle sizing\n赞 0  回复 0", TestUtil.rows(grid).split("\\|")[0]);
        // Clicks item position 1 with no view; the post it opens is checked by id, 11.
        grid.performItemClick(null, 1, 0);
        assertEquals(11, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));

        a.findViewById(R.id.act_action_topic_bt_addtopic).performClick();
        TestUtil.next(a, NewAlbumRecentListActivity.class);
    }
}
