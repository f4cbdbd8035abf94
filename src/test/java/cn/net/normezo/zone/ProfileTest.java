/*
 * Follows Alice from the friends tab into profiles. On Carol's profile the posts, fans count and
 * follow button load, the button toggles the follow both ways on the server, the message button
 * opens a chat with her, and the fans count opens her fans list. A second test checks that Alice,
 * listed among Carol's fans, gets no follow button in her own row or on her own profile, and that
 * the server refuses a follow of oneself.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.activity.zone.ActivityFollowsAndFans;

@LoggedIn("alice")
public class ProfileTest extends ServerCase {
    /** Friends tab -> a followed user's profile: posts, unfollow/follow, message, their fans. */
    @Test
    public void profileShowsPostsFollowsAndOpensChatAndFans() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        View friends = TestUtil.tab(main, R.id.nav3, 2).getView();
        // Carol's row in the friends tab's follow list opens her profile.
        TestUtil.clickRow(TestUtil.waitForRow(friends, "Carol 珍珠"), "Carol 珍珠");
        final ProfileActivity profile = TestUtil.open(main, ProfileActivity.class).get();

        // PullToRefreshGridView wraps the real GridView; getRefreshableView returns it so its
        // adapter can be counted.
        final GridView posts = ((PullToRefreshGridView) profile.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        TestUtil.waitFor(() -> "Carol 珍珠".equals(TestUtil.text(profile, R.id.nickName)) && posts.getAdapter().getCount() == 3);
        assertEquals("2", TestUtil.text(profile, R.id.fansCount));
        final Button follow = (Button) profile.findViewById(R.id.followBtn);
        // "取消关注" shows that Alice already follows Carol; each click flips the button and
        // user/info/3 confirms the change on the server.
        assertEquals("取消关注", follow.getText().toString());

        follow.performClick();
        TestUtil.waitFor(() -> follow.getText().toString().contains("+关注"));
        assertFalse(TestUtil.api("user/info/3").getBoolean("followed"));
        follow.performClick();
        TestUtil.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(TestUtil.api("user/info/3").getBoolean("followed"));

        profile.findViewById(R.id.sendMsgBtn).performClick();
        ActivityChatDetails chat = TestUtil.open(profile, ActivityChatDetails.class).get();
        // The chat gets Carol's id as the string "3".
        assertEquals("3", chat.getIntent().getStringExtra("fromUserId"));
        assertEquals("Carol 珍珠", TestUtil.text(chat, R.id.title));

        // The profile activity is still reachable after the chat started, so its fans count is
        // clicked directly.
        profile.findViewById(R.id.fansCount).performClick();
        ActivityFollowsAndFans fans = TestUtil.open(profile, ActivityFollowsAndFans.class).get();
        ListView list = TestUtil.waitForRow(fans.findViewById(R.id.viewpager), "Bob");
        assertTrue(TestUtil.rowOf(list, "Alice") > 0);
    }

    /** Carol's fans include me: my row offers no follow button, and my own profile neither. */
    @Test
    public void oneselfCannotBeFollowed() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        View friends = TestUtil.tab(main, R.id.nav3, 2).getView();
        TestUtil.clickRow(TestUtil.waitForRow(friends, "Carol 珍珠"), "Carol 珍珠");
        ProfileActivity carol = TestUtil.open(main, ProfileActivity.class).get();
        carol.findViewById(R.id.fansCount).performClick();
        ActivityFollowsAndFans fans = TestUtil.open(carol, ActivityFollowsAndFans.class).get();
        ListView list = TestUtil.waitForRow(fans.findViewById(R.id.viewpager), "Alice");
        // Alice's own row in Carol's fans hides the action button, while Bob's row shows it.
        assertEquals(View.GONE, TestUtil.rowView(list, "Alice").findViewById(R.id.actionBtn).getVisibility());
        assertEquals(View.VISIBLE, TestUtil.rowView(list, "Bob").findViewById(R.id.actionBtn).getVisibility());

        TestUtil.clickRow(list, "Alice");
        final ProfileActivity me = TestUtil.open(fans, ProfileActivity.class).get();
        TestUtil.waitFor(() -> "Alice".equals(TestUtil.text(me, R.id.nickName)));
        // The otheruserOpt block is hidden on one's own profile.
        assertEquals(View.GONE, me.findViewById(R.id.otheruserOpt).getVisibility());
        // Called directly, the server answers a follow of oneself with code 501.
        JSONObject refused = TestUtil.api("follow/add/1");
        assertEquals(501, refused.getInt("code"));
    }
}
