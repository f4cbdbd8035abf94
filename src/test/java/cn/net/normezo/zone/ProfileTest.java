package cn.net.normezo.zone;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.activity.zone.ActivityFollowsAndFans;
import server.NectarServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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

    /** Friends tab -> a followed user's profile: posts, unfollow/follow, message, their fans. */
    @Test
    public void profileShowsPostsFollowsAndOpensChatAndFans() throws Exception {
        ActivityMain main = Zone.main("main").get();
        View friends = Zone.tab(main, R.id.nav3, 2).getView();
        Zone.clickRow(Zone.waitForRow(friends, "Carol 珍珠"), "Carol 珍珠");
        final ProfileActivity profile = Zone.open(main, ProfileActivity.class).get();

        final GridView posts = ((PullToRefreshGridView) profile.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        Zone.waitFor(() -> "Carol 珍珠".equals(Zone.text(profile, R.id.nickName)) && posts.getAdapter().getCount() == 3);
        assertEquals("2", Zone.text(profile, R.id.fansCount));
        final Button follow = (Button) profile.findViewById(R.id.followBtn);
        assertEquals("取消关注", follow.getText().toString());

        follow.performClick();
        Zone.waitFor(() -> follow.getText().toString().contains("+关注"));
        assertFalse(Zone.api("user/info/3").getBoolean("followed"));
        follow.performClick();
        Zone.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(Zone.api("user/info/3").getBoolean("followed"));

        profile.findViewById(R.id.sendMsgBtn).performClick();
        ActivityChatDetails chat = Zone.open(profile, ActivityChatDetails.class).get();
        assertEquals("3", chat.getIntent().getStringExtra("fromUserId"));
        assertEquals("Carol 珍珠", Zone.text(chat, R.id.title));

        profile.findViewById(R.id.fansCount).performClick();
        ActivityFollowsAndFans fans = Zone.open(profile, ActivityFollowsAndFans.class).get();
        ListView list = Zone.waitForRow(fans.findViewById(R.id.viewpager), "Bob");
        assertTrue(Zone.rowOf(list, "Alice") > 0);
    }

    /** Carol's fans include me: my row offers no follow button, and my own profile neither. */
    @Test
    public void oneselfCannotBeFollowed() throws Exception {
        ActivityMain main = Zone.main("main").get();
        View friends = Zone.tab(main, R.id.nav3, 2).getView();
        Zone.clickRow(Zone.waitForRow(friends, "Carol 珍珠"), "Carol 珍珠");
        ProfileActivity carol = Zone.open(main, ProfileActivity.class).get();
        carol.findViewById(R.id.fansCount).performClick();
        ActivityFollowsAndFans fans = Zone.open(carol, ActivityFollowsAndFans.class).get();
        ListView list = Zone.waitForRow(fans.findViewById(R.id.viewpager), "Alice");
        assertEquals(View.GONE, Zone.rowView(list, "Alice").findViewById(R.id.actionBtn).getVisibility());
        assertEquals(View.VISIBLE, Zone.rowView(list, "Bob").findViewById(R.id.actionBtn).getVisibility());

        Zone.clickRow(list, "Alice");
        final ProfileActivity me = Zone.open(fans, ProfileActivity.class).get();
        Zone.waitFor(() -> "Alice".equals(Zone.text(me, R.id.nickName)));
        assertEquals(View.GONE, me.findViewById(R.id.otheruserOpt).getVisibility());
        JSONObject refused = Zone.api("follow/add/1");
        assertEquals(501, refused.getInt("code"));
    }
}
