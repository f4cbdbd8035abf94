/*
 * Checks the friends tab of the main screen as Alice: her follow and fan lists, following a fan
 * back and unfollowing them after a confirmation dialog. Each follow change is checked against the
 * server with follows. It also checks the experts sub-tab, whose type buttons switch the listed
 * experts, and the nickname search, whose result opens a profile.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.findfriend.SearchActivity;
import cn.net.normezo.activity.otheruser.ProfileActivity;

@LoggedIn("alice")
public class FindFriendTest extends ServerCase {
    /**
     * Reads the "followed" flag that user/info returns for the given user id, which the server
     * gives as seen by the logged-in user.
     */
    private static boolean follows(int userId) throws Exception {

        return TestUtil.api("user/info/" + userId).getBoolean("followed");
    }

    /** My follows, then my fans: follow a fan back, then unfollow after confirming. */
    @Test
    public void followsAndFansListsFollowAndUnfollow() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        // Opens the friends tab through the nav3 button; its fragment's view holds the follow, fan
        // and expert lists.
        View friends = TestUtil.tab(main, R.id.nav3, 2).getView();
        ListView follows = TestUtil.waitForRow(friends, "Carol 珍珠");
        assertTrue(TestUtil.rowOf(follows, "Bob") > 0);
        // A rowOf result of -1 means no row holds the text: Dave is a fan but not followed.
        assertEquals(-1, TestUtil.rowOf(follows, "Dave"));

        friends.findViewById(R.id.btn_fanses).performClick();
        ListView fans = TestUtil.waitForRow(friends, "Dave");
        // The same button view is polled afterwards, so the test needs the adapter to update that
        // row in place.
        final Button action = (Button) TestUtil.rowView(fans, "Dave").findViewById(R.id.actionBtn);
        assertEquals("+关注", action.getText().toString());
        action.performClick();
        TestUtil.waitFor(() -> "互相关注".equals(action.getText().toString()));
        // Dave is user 4.
        assertTrue(follows(4));

        // Unfollowing asks for confirmation first; the dialog's ok button sends the unfollow.
        action.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.texts(confirm.getWindow().getDecorView()).contains("确定不再关注此人？"));
        confirm.findViewById(R.id.dialog_ok).performClick();
        TestUtil.waitFor(() -> "+关注".equals(action.getText().toString()));
        assertFalse(follows(4));
    }

    /** Experts sub-tab: one tab per expert type, each listing its experts. */
    @Test
    public void expertsAreListedByType() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        View friends = TestUtil.tab(main, R.id.nav3, 2).getView();
        friends.findViewById(R.id.btn_experters).performClick();
        View experts = friends.findViewById(R.id.findfriendExpertLayout);
        // The list shown first must hold Alice and not Carol, who appears only once the Collector
        // button is pressed.
        ListView designers = TestUtil.waitForRow(experts, "Alice");
        assertEquals(-1, TestUtil.rowOf(designers, "Carol 珍珠"));
        String tabs = TestUtil.texts(experts);
        assertTrue(tabs, tabs.contains("Designer") && tabs.contains("Collector") && tabs.contains("Appraiser"));

        // getTouchables gathers every touchable view under the experts layout, so the type button
        // labelled Collector is found without knowing its id.
        for (View v : experts.getTouchables()) {
            if (v instanceof Button && "Collector".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        TestUtil.waitForRow(experts, "Carol 珍珠");
    }

    /** Search by part of a nickname, then open the user found. */
    @Test
    public void searchByNicknameOpensProfile() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        TestUtil.tab(main, R.id.nav3, 2).getView().findViewById(R.id.btn_search).performClick();
        SearchActivity search = TestUtil.open(main, SearchActivity.class).get();
        ((EditText) search.findViewById(R.id.keyword)).setText("DAV");
        search.findViewById(R.id.searchBtn).performClick();
        ListView results = TestUtil.waitForRow(search.findViewById(R.id.listView), "Dave");
        assertEquals(1, results.getAdapter().getCount());
        TestUtil.clickRow(results, "Dave");
        ProfileActivity dave = TestUtil.open(search, ProfileActivity.class).get();
        // The profile receives the user id as an int extra.
        assertEquals(4, dave.getIntent().getIntExtra("userId", 0));
    }
}
