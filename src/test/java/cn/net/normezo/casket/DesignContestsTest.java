/*
 * Covers the design contest screens against the test server: the contest list, a contest page with
 * its works and vote buttons, and entering a contest through a guide dialog, the picture picker
 * and the post editor. The class-level login is empty, so each test logs in its own user. open()
 * starts a contest page and blocks until both seeded works are loaded. voteButton() builds a fresh
 * row view on each call, so it always reads the item's current state. Outcomes are checked on
 * screen and also through direct API calls to the server.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.NewAlbumRecentListActivity;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.design.DesignActivityListActivity;
import cn.net.normezo.activity.design.NewDesignActivity;
import cn.net.normezo.activity.design.entity.ActivityListItem;
import cn.net.normezo.activity.design.entity.DesignActivityItem;
import cn.net.normezo.activity.design.dialog.PostActivityDialog;
import cn.net.normezo.activity.post.CreatePostNewActivity;
import cn.net.normezo.activity.post.PostImageAdapter;
import cn.net.normezo.ui.pullload.NectarListView;

/** Design works: the list of design contests, newest first; a contest's page, its works and votes; entering a contest. */
@LoggedIn("")
public class DesignContestsTest extends ServerCase {
    @Test
    public void contests() throws Exception {
        // Nobody is logged in by the class annotation, so the test logs in before opening any
        // screen.
        TestUtil.logIn("alice", "alice123");
        DesignActivityListActivity contests = TestUtil.start(DesignActivityListActivity.class).get();
        final ListView list = ((NectarListView) contests.findViewById(cn.net.normezo.R.id.view_listview)).getListView();
        // The list fills asynchronously, and two contests are seeded.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        // The item at the header count is the first data row, which is the newest contest.
        ActivityListItem newest = (ActivityListItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("珍珠新生代设计赛", newest.getTitle());
    }

    /** A contest's page, as the list or a test opens it; waits for its works. */
    private static NewDesignActivity open(Intent intent) throws Exception {
        NewDesignActivity contest = TestUtil.start(intent, NewDesignActivity.class).get();
        final ListView works = ((NectarListView) contest.findViewById(R.id.base_act_nectar_list)).getListView();
        // Both seeded contests have exactly two works, so this wait is only met by those pages.
        TestUtil.waitFor(() -> TestUtil.rowCount(works) == 2);
        return contest;
    }

    /** The vote button of a work on the contest's page, and the work. */
    private static TextView voteButton(NewDesignActivity contest, int work) {
        ListView works = ((NectarListView) contest.findViewById(R.id.base_act_nectar_list)).getListView();
        // Adding the header count turns the zero-based work index into an adapter position, so
        // work 1 is the second work row.
        int position = works.getHeaderViewsCount() + work;
        // getView with a null convertView builds a new row from the item's current data, so each
        // call shows the vote count as it is now.
        return (TextView) works.getAdapter().getView(position, null, works).findViewById(R.id.design_activity_item_view_bt_count);
    }

    @Test
    public void aContestOpensFromTheListAndTakesAVote() throws Exception {
        TestUtil.logIn("bob", "bob12345");
        DesignActivityListActivity contests = TestUtil.start(DesignActivityListActivity.class).get();
        final ListView list = ((NectarListView) contests.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(contests).getNextStartedActivity();
        // Clicking the first row starts the contest page with actId 82, and that intent is then
        // passed to open().
        assertEquals(82, next.getIntExtra("actId", 0));

        final NewDesignActivity contest = open(next);
        final ListView works = ((NectarListView) contest.findViewById(R.id.base_act_nectar_list)).getListView();
        // The item object is kept because the vote updates its count in place, and the wait below
        // polls that count.
        final DesignActivityItem alices = (DesignActivityItem) works.getAdapter().getItem(works.getHeaderViewsCount() + 1);
        assertEquals("Alice", alices.getName());
        assertEquals("0票", voteButton(contest, 1).getText().toString());
        // The vote goes to the server asynchronously; the label moves from 0 to 1 vote only after
        // the item's count changes.
        voteButton(contest, 1).performClick();
        TestUtil.waitFor(() -> alices.getVoteCount() == 1);
        assertEquals("1票", voteButton(contest, 1).getText().toString());

        // bob has no work in this running contest: he may enter one (the guide first, then the picture picker)
        TextView enter = (TextView) contest.findViewById(R.id.view_design_activity_button_view_post_layout_tv_post_name);
        assertEquals("报名", enter.getText().toString());
        contest.findViewById(R.id.view_design_activity_button_view_post_layout).performClick();
        // The guide is a fragment added to the support fragment manager, so its arrival shows as
        // the fragment list growing.
        TestUtil.waitFor(() -> contest.getSupportFragmentManager().getFragments().size() > 0);
        PostActivityDialog guide = (PostActivityDialog) contest.getSupportFragmentManager().getFragments().get(0);
        ((android.app.AlertDialog) guide.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // TestUtil.next checks that the next started screen is the picker and returns its intent,
        // which is then used to hand back a result.
        Intent picker = TestUtil.next(contest, NewAlbumRecentListActivity.class);

        // the picture picked goes into a post that, once published, is bob's work in the contest
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath(TestUtil.picture("ring.jpg"));
        ArrayList<ScanImgInfo> pictureList = new ArrayList<ScanImgInfo>();
        pictureList.add(picked);
        // Result code 501 with fromType 1 and a one-picture list is the picker's answer; the
        // contest page reacts by opening the post editor.
        shadowOf(contest).receiveResult(picker, 501, new Intent().putExtra("fromType", 1).putExtra("list", pictureList));
        final CreatePostNewActivity post = TestUtil.open(contest, CreatePostNewActivity.class).get();
        final PostImageAdapter pictures = (PostImageAdapter) ((GridView) post.findViewById(R.id.gv_post_img)).getAdapter();
        // The post is sent only after the adapter reports that every picture is uploaded.
        TestUtil.waitFor(() -> pictures.isAllUploaded());
        ((EditText) post.findViewById(R.id.post_content)).setText("A pearl ring of my own design");
        post.findViewById(R.id.next).performClick();
        TestUtil.waitFor(() -> post.isFinishing());
        // Queries the server directly: the new work makes three, and it comes last, at index 2.
        JSONArray entered = TestUtil.api("design/activity/works/82", "startId=0&limit=10").getJSONArray("works");
        assertEquals(3, entered.length());
        assertEquals("Bob", entered.getJSONObject(2).getString("nickname"));
    }

    /** A running contest's page shows its details (title and dates) above the works, as an ended one does. */
    @Test
    public void aRunningContestShowsItsDetails() throws Exception {
        TestUtil.logIn("bob", "bob12345");
        // Opens contest 82 directly, without going through the list.
        final NewDesignActivity contest = open(new Intent(RuntimeEnvironment.getApplication(), NewDesignActivity.class).putExtra("actId", 82));
        // The header text fills in separately from the works, so the title is awaited on its own.
        TestUtil.waitFor(() -> "珍珠新生代设计赛".equals(((TextView) contest.findViewById(R.id.design_header_title)).getText().toString()));
        assertEquals("2024-05-01 - 2030-06-30", ((TextView) contest.findViewById(R.id.design_header_time)).getText().toString());
    }

    @Test
    public void aVoteInAnEndedContestIsRefused() throws Exception {
        TestUtil.logIn("bob", "bob12345");
        // Contest 81 is the ended one, and its first work holds three votes.
        NewDesignActivity contest = open(new Intent(RuntimeEnvironment.getApplication(), NewDesignActivity.class).putExtra("actId", 81));
        View header = contest.findViewById(R.id.design_header_title);
        assertEquals("2024 春季玉雕设计大赛", ((TextView) header).getText().toString());
        assertEquals("详情", ((TextView) contest.findViewById(R.id.detailed_tv_open)).getText().toString());
        assertEquals("3票", voteButton(contest, 0).getText().toString());
        voteButton(contest, 0).performClick();
        // The refusal arrives as a toast after the server round trip, and the count stays the same
        // afterwards.
        TestUtil.waitFor(() -> "投票已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3票", voteButton(contest, 0).getText().toString());

        // an ended contest's bar leads to the other contests
        contest.findViewById(R.id.view_design_activity_button_view_post_layout).performClick();
        // On an ended contest the bottom bar opens the contest list instead of an entry.
        TestUtil.next(contest, DesignActivityListActivity.class);
    }
}
