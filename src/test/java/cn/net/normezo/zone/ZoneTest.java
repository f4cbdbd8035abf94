/*
 * Tests the zone tab, the fourth tab of the main screen, logged in as one fixture user. It checks
 * the header counts, posts, collections and fans, the tab with the server stopped, the avatar
 * change, and how the counts and unread badge track the server. The avatar test answers both the
 * album and the crop screens through Robolectric's activity shadow. The server-down test stops the
 * shared server and starts it again on the same port in a finally block.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.activity.zone.ActivityFollowsAndFans;
import server.NectarServer;

@LoggedIn("alice")
public class ZoneTest extends ServerCase {
    /** My zone tab: header, my posts, my collected posts, my fans. */
    @Test
    public void zoneShowsMyInfoPostsAndCollections() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        // Index 3 goes with the nav4 bottom-bar button.
        final View zone = TestUtil.tab(main, R.id.nav4, 3).getView();
        assertEquals("Alice", TestUtil.texts(zone.findViewById(R.id.nickName)).trim());
        // The fixture user has three fans and follows two users.
        assertEquals("3", TestUtil.texts(zone.findViewById(R.id.fansCount)).trim());
        assertEquals("2", TestUtil.texts(zone.findViewById(R.id.followCount)).trim());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.markExpert).getVisibility());

        final GridView posts = ((PullToRefreshGridView) zone.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The grid's adapter must be set and hold the user's three posts.
        TestUtil.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);

        zone.findViewById(R.id.zoneNav3).performClick();
        ListView collected = TestUtil.waitForRow(zone, "Pearl care guide");
        // The index must be strictly positive, so this collected post sits below the first.
        assertTrue(TestUtil.rowOf(collected, "How to read gold hallmarks") > 0);

        // Tapping the fans count opens the follows-and-fans screen; its pager holds the fan rows.
        zone.findViewById(R.id.fansCount).performClick();
        ActivityFollowsAndFans fans = TestUtil.open(main, ActivityFollowsAndFans.class).get();
        TestUtil.waitForRow(fans.findViewById(R.id.viewpager), "Dave");
    }

    /** My posts while the server is down: the loading spinner gives way to the (empty) grid. */
    @Test
    public void myPostsWithTheServerDown() throws Exception {
        // The server is stopped before the tab is built, so the tab's first load fails.
        server.stop();
        try {
            View zone = TestUtil.tab(TestUtil.main("main").get(), R.id.nav4, 3).getView();
            View page = zone.findViewById(R.id.pull_refresh_grid);
            // The loading view lies somewhere above the grid, so the search climbs the parents
            // until one of them contains it.
            while (page.findViewById(R.id.loadingView) == null) {
                page = (View) page.getParent();
            }
            final View loading = page.findViewById(R.id.loadingView);
            final View grid = zone.findViewById(R.id.pull_refresh_grid);
            // After the failed load, the spinner must be gone and the grid shown, even though it
            // is empty.
            TestUtil.waitFor(() -> loading.getVisibility() == View.GONE && grid.getVisibility() == View.VISIBLE);
        } finally {
            // Starting the server in finally keeps it up for later tests even when an assertion
            // fails. The field is set to the new instance.
            server = NectarServer.start(TestUtil.port());
        }
    }

    /** The avatar: the album in avatar mode (type 2), the crop, then the upload. */
    @Test
    public void avatarIsChangedAndUploaded() throws Exception {
        ActivityMain main = TestUtil.main("main").get();
        View zone = TestUtil.tab(main, R.id.nav4, 3).getView();
        zone.findViewById(R.id.userImg).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityPhotograph.class.getName(), album.getComponent().getClassName());
        // type 2 is the avatar mode; 0 is the default when the extra is absent.
        assertEquals(2, album.getIntExtra("type", 0));

        // The picked picture is a blank 96×100 bitmap written to a temp JPEG at quality 90. The
        // album's answer passes its path as uri.
        File picked = File.createTempFile("picked", ".jpg");
        Bitmap photo = Bitmap.createBitmap(96, 100, Bitmap.Config.ARGB_8888);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picked));
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("uri", picked.getAbsolutePath()));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The app then starts the system crop action, and its answer returns the bitmap in the
        // data extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        final Context app = RuntimeEnvironment.getApplication();
        // The preferences file named after the user holds the avatar path. The wait ends once that
        // path is one the server gave.
        TestUtil.waitFor(() -> app.getSharedPreferences("alice", Context.MODE_PRIVATE).getString("img", "").startsWith("user/alice/"));
        // The locally kept path must match the img that user/info/0 returns from the server.
        assertEquals(app.getSharedPreferences("alice", Context.MODE_PRIVATE).getString("img", ""),
                TestUtil.api("user/info/0").getString("img"));
    }

    /** My unread letters and my counts follow the server when the main screen comes to the front and when a letter arrives. */
    @Test
    public void unreadLettersAndCountsFollowTheServer() throws Exception {
        ActivityController<ActivityMain> main = TestUtil.main("main");
        View zone = TestUtil.tab(main.get(), R.id.nav4, 3).getView();
        final TextView badge = (TextView) zone.findViewById(R.id.unreadCount);
        final TextView follows = (TextView) zone.findViewById(R.id.followCount);
        // The fixture starts with one unread letter, so the badge must be visible and read 1.
        TestUtil.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        TestUtil.api("follow/add/4"); // I follow Dave elsewhere, then come back
        // Pausing and resuming plays the return to the main screen; the follow count must then
        // read 3, up from 2.
        main.pause().resume();
        TestUtil.waitFor(() -> "3".equals(follows.getText().toString()));
        // A pushed letter with the main screen in front must raise the badge from 1 to 2.
        ChatTest.push("Are you coming to the fair?", ActivityMain.class);
        TestUtil.waitFor(() -> "2".equals(badge.getText().toString()));
    }
}
