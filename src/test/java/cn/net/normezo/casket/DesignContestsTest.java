package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.design.DesignActivityListActivity;
import cn.net.normezo.activity.design.entity.ActivityListItem;
import cn.net.normezo.ui.pullload.NectarListView;
import server.NectarServer;

/** Design works: the list of design contests, newest first. */
@RunWith(RobolectricTestRunner.class)
public class DesignContestsTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void contests() throws Exception {
        Casket.logIn(server.port(), "alice", "alice123");
        DesignActivityListActivity contests = Robolectric.buildActivity(DesignActivityListActivity.class).setup().get();
        final ListView list = ((NectarListView) contests.findViewById(cn.net.normezo.R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        ActivityListItem newest = (ActivityListItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("珍珠新生代设计赛", newest.getTitle());
    }
}
