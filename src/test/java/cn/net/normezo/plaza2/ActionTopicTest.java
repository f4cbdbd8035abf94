/*
 * Opens an activity topic through Navigator, as the app does, and checks its entry list against
 * the test server. The helper lets Navigator start the topic from the application context, takes
 * the intent it started and launches that same intent as ActionTopicActivity. The paging test
 * grows the server's in-memory list by reflection, then plays a pull and a scroll with
 * PlazaTabTest's gesture helpers.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.NewAlbumRecentListActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.topic.actiontopic.ActionTopicActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.plaza.PlazaTabTest;

/** An activity topic (opened as a post's topic is): its head, its entries (one opens), and taking part opens the picker. */
public class ActionTopicTest extends ServerCase {
    private static ActionTopicActivity openTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the topic with id 1.
        Navigator.toActionTopic(app, 1);
        return TestUtil.start(TestUtil.next(app, ActionTopicActivity.class), ActionTopicActivity.class).get();
    }

    @Test
    public void showsEntriesAndTakesPart() throws Exception {
        ActionTopicActivity a = openTopic();
        // The entry list sits inside the pull-to-refresh view, and findList takes it out.
        final ListView grid = TestUtil.findList(a.findViewById(R.id.pullToRefresh));
        TestUtil.waitFor(() -> TestUtil.rowCount(grid) == 3
                && TestUtil.viewWithText(grid, "晒出你的翡翠") != null);
        // The first |-separated piece of rows is the first entry: its title on one line, then its
        // like and reply counts.
        assertEquals("Jade bangle sizing\n赞 0  回复 0", TestUtil.rows(grid).split("\\|")[0]);
        // Position 1 is clicked with no view; 11 is the post id of that entry.
        grid.performItemClick(null, 1, 0);
        assertEquals(11, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));

        a.findViewById(R.id.act_action_topic_bt_addtopic).performClick();
        TestUtil.next(a, NewAlbumRecentListActivity.class);
    }

    /** The entries once shown to their end, 18 more come: a pull shows the first 20, and the end of the list loads the 21st. */
    @Test
    public void pullAfterTheEndPagesOnAgain() throws Exception {
        ActionTopicActivity a = openTopic();
        final ListView grid = TestUtil.findList(a.findViewById(R.id.pullToRefresh));
        TestUtil.waitFor(() -> TestUtil.rowCount(grid) == 3);

        // server is the shared field from ServerCase. Its db and the plazaV2 data are reached by
        // reflection.
        Object store = ReflectionHelpers.getField(server, "db");
        JSONArray entries = ((JSONObject) ReflectionHelpers.getField(store, "plazaV2")).getJSONArray("activityTopics").getJSONObject(0).getJSONArray("postIds");
        // Adding 18 ids to the first topic's list makes 21 entries together with the 3 already
        // shown.
        for (int i = 0; i < 18; i++) {
            entries.put(1);
        }
        PlazaTabTest.pullDown(a.findViewById(R.id.pullToRefresh));
        // The pull shows 20 rows, one page; the scroll to the end then loads the 21st.
        TestUtil.waitFor(() -> TestUtil.rowCount(grid) == 20);
        PlazaTabTest.scrollToEnd(grid);
        TestUtil.waitFor(() -> TestUtil.rowCount(grid) == 21);
    }
}
