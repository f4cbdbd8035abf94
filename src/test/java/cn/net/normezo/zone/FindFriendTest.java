package cn.net.normezo.zone;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.findfriend.SearchActivity;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import server.NectarServer;

@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Zone.logIn("alice", "alice123");
    }

    private static boolean follows(int userId) throws Exception {
        return Zone.api("user/info/" + userId).getBoolean("followed");
    }

    /** My follows, then my fans: follow a fan back, then unfollow after confirming. */
    @Test
    public void followsAndFansListsFollowAndUnfollow() throws Exception {
        ActivityMain main = Zone.main("main").get();
        View friends = Zone.tab(main, R.id.nav3, 2).getView();
        ListView follows = Zone.waitForRow(friends, "Carol 珍珠");
        assertTrue(Zone.rowOf(follows, "Bob") > 0);
        assertEquals(-1, Zone.rowOf(follows, "Dave"));

        friends.findViewById(R.id.btn_fanses).performClick();
        ListView fans = Zone.waitForRow(friends, "Dave");
        final Button action = (Button) Zone.rowView(fans, "Dave").findViewById(R.id.actionBtn);
        assertEquals("+关注", action.getText().toString());
        action.performClick();
        Zone.waitFor(() -> "互相关注".equals(action.getText().toString()));
        assertTrue(follows(4));

        action.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Zone.texts(confirm.getWindow().getDecorView()).contains("确定不再关注此人？"));
        confirm.findViewById(R.id.dialog_ok).performClick();
        Zone.waitFor(() -> "+关注".equals(action.getText().toString()));
        assertFalse(follows(4));
    }

    /** Experts sub-tab: one tab per expert type, each listing its experts. */
    @Test
    public void expertsAreListedByType() throws Exception {
        ActivityMain main = Zone.main("main").get();
        View friends = Zone.tab(main, R.id.nav3, 2).getView();
        friends.findViewById(R.id.btn_experters).performClick();
        View experts = friends.findViewById(R.id.findfriendExpertLayout);
        ListView designers = Zone.waitForRow(experts, "Alice");
        assertEquals(-1, Zone.rowOf(designers, "Carol 珍珠"));
        String tabs = Zone.texts(experts);
        assertTrue(tabs, tabs.contains("Designer") && tabs.contains("Collector") && tabs.contains("Appraiser"));

        for (View v : experts.getTouchables()) {
            if (v instanceof Button && "Collector".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        Zone.waitForRow(experts, "Carol 珍珠");
    }

    /** Search by part of a nickname, then open the user found. */
    @Test
    public void searchByNicknameOpensProfile() throws Exception {
        ActivityMain main = Zone.main("main").get();
        Zone.tab(main, R.id.nav3, 2).getView().findViewById(R.id.btn_search).performClick();
        SearchActivity search = Zone.open(main, SearchActivity.class).get();
        ((EditText) search.findViewById(R.id.keyword)).setText("DAV");
        search.findViewById(R.id.searchBtn).performClick();
        ListView results = Zone.waitForRow(search.findViewById(R.id.listView), "Dave");
        assertEquals(1, results.getAdapter().getCount());
        Zone.clickRow(results, "Dave");
        ProfileActivity dave = Zone.open(search, ProfileActivity.class).get();
        assertEquals(4, dave.getIntent().getIntExtra("userId", 0));
    }
}
