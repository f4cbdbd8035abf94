/*
 * Exercises the three sub-tabs of the plaza tab against the test server, logging in as fixture
 * users whose follows decide what each feed holds. The subTab helper clicks a radio button and
 * returns the view of the fragment found under that radio id as tag. The tests wait for rows,
 * check which posts appear, and read which screen a click starts. Two public helpers play a scroll
 * to the list's end and a pull-down drag; ActionTopicTest uses them as well. One test binds rows
 * through the adapter directly and deletes cached picture files to check what a rebound row shows.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.plaza.FragmentPlaza;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.ui.HorizontialListView;

/** The plaza tab of the main screen: index, newest, following feed. */
@LoggedIn("")
public class PlazaTabTest extends ServerCase {
    /** The plaza's sub-tab (R.id.radio1..3) as FragmentPlaza shows it. */
    private static View subTab(ActivityMain main, int radioId) throws Exception {
        Fragment plaza = tab(main, R.id.nav1, 0);
        assertTrue(plaza instanceof FragmentPlaza);
        plaza.getView().findViewById(radioId).performClick();
        final ActivityMain m = main;
        // The fragment is looked up under the radio id written as decimal text. The lambda below
        // needs final copies of the screen and the tag.
        final String tag = "" + radioId;
        // Both the fragment and its view must exist, since a fragment that is added but not yet
        // created still has a null view.
        waitFor(() -> m.getSupportFragmentManager().findFragmentByTag(tag) != null
                && m.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void indexShowsBannersAndRecommendedPostsAndOpensOne() throws Exception {
        logIn("bob", "bob12345");
        ActivityMain main = main("main").get();
        View index = subTab(main, R.id.radio1);
        AbsListView grid = waitForRow(index, "Pearl care guide");
        assertTrue(rowOf(grid, "Carving styles") >= 0);
        assertEquals(-1, rowOf(grid, "Silver ring cleaning")); // not recommended
        ViewPager banners = (ViewPager) index.findViewById(R.id.viewpager);
        assertEquals(2 + 2, banners.getAdapter().getCount()); // two banners, wrapping around

        clickRow(grid, "Pearl care guide");
        // next reads the intent started for ActivityPostDetails; 3 is the fixture id of the tapped
        // post.
        assertEquals(3, TestUtil.next(main, ActivityPostDetails.class).getIntExtra("postId", 0));
    }

    /** A row bound to another post while its earlier picture still loads shows the picture of the post it now holds. */
    @Test
    public void reboundRowShowsItsOwnPostsPicture() throws Exception {
        logIn("bob", "bob12345");
        View index = subTab(main("main").get(), R.id.radio1);
        final AbsListView grid = waitForRow(index, "Pearl care guide");
        final ListAdapter posts = grid.getAdapter();
        int a = rowOf(grid, "Pearl care guide");
        int b = rowOf(grid, "Carving styles");
        // The test expects cached pictures in this folder. Each file is named from the post's img
        // path with every slash turned into two underscores, followed by an underscore and more
        // text; cachedFile matches on that prefix.
        final File cached = new File(Environment.getExternalStorageDirectory(), "nectar/cache/images");
        final String nameA = ((Map<?, ?>) posts.getItem(a)).get("img").toString().replaceAll("/", "__");
        final String nameB = ((Map<?, ?>) posts.getItem(b)).get("img").toString().replaceAll("/", "__");
        // Binding row b once starts the fetch of its picture into the cache.
        posts.getView(b, null, grid);
        waitFor(() -> cachedFile(cached, nameB) != null); // b's picture is at hand
        File fileA;
        // The deletion runs in a loop because more than one cached file may start with the same
        // prefix.
        while ((fileA = cachedFile(cached, nameA)) != null) {
            fileA.delete(); // a's is not: it is fetched again
        }
        // The same row view is bound to a, whose picture must be fetched again, and is then
        // rebound at once to b, whose picture is cached. The late arrival of a's picture must not
        // replace b's.
        View row = posts.getView(a, null, grid);
        posts.getView(b, row, grid);
        // Waiting for a's file and then settling lets the late fetch finish and do whatever it
        // does to the row.
        waitFor(() -> cachedFile(cached, nameA) != null);
        settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap();
        Bitmap pictureB = BitmapFactory.decodeFile(cachedFile(cached, nameB).getPath());
        // The two pictures must differ at pixel (1,1); otherwise the last check could pass with
        // the wrong picture shown.
        assertFalse(pictureB.getPixel(1, 1) == BitmapFactory.decodeFile(cachedFile(cached, nameA).getPath()).getPixel(1, 1));
        assertEquals(pictureB.getPixel(1, 1), shown.getPixel(1, 1));
    }

    /**
     * Returns the first file in dir whose name starts with name plus an underscore. It returns
     * null when none matches, or when listFiles gives null because the folder does not exist yet.
     */
    private static File cachedFile(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(name + "_")) {
                return files[i];
            }
        }
        return null;
    }

    @Test
    public void newestPagesToTheLastPageAndRefreshesOnPull() throws Exception {
        logIn("bob", "bob12345");
        ActivityMain main = main("main").get();
        View newest = subTab(main, R.id.radio2);
        final AbsListView grid = waitForRow(newest, "Antique silver find");
        assertEquals(-1, rowOf(grid, "Spring jade show")); // oldest post: on page 2

        // scrolling to the end loads page 2, the last one: the footer goes away
        scrollToEnd(grid);
        waitFor(() -> rowOf(grid, "Spring jade show") >= 0);
        // The footer text's parent is the footer row. After the last page it must be hidden, in
        // any state other than VISIBLE.
        View footer = newest.findViewById(R.id.lvFooterText);
        assertFalse(((View) footer.getParent()).getVisibility() == View.VISIBLE);

        // a post made meanwhile shows after pulling down
        api("post/create/2", "title=Fresh+pearls&content=");
        // The drag goes to the pull-to-refresh view two levels above the grid, not to the grid
        // itself.
        pullDown((View) grid.getParent().getParent());
        waitFor(() -> rowOf(grid, "Fresh pearls") >= 0);
    }

    @Test
    public void followingFeedShowsPostsOfFollowedUsers() throws Exception {
        logIn("alice", "alice123"); // follows carol and bob
        ActivityMain main = main("main").get();
        View friends = subTab(main, R.id.radio3);
        AbsListView list = waitForRow(friends, "Akoya or freshwater?");
        assertTrue(rowOf(list, "First pearl necklace") >= 0);
        assertEquals(-1, rowOf(list, "Carving styles")); // dave's

        clickRow(list, "Akoya or freshwater?");
        // getNextStartedActivity takes the next intent from Robolectric's record of started
        // screens; 7 is the fixture id of the tapped post.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("postId", 0));
    }

    @Test
    public void emptyFollowingFeedRecommendsUsersToFollow() throws Exception {
        logIn("dave", "dave1234");
        api("follow/del/1", ""); // dave followed only alice
        ActivityMain main = main("main").get();
        final View friends = subTab(main, R.id.radio3);
        // The recommendation strip exists only once the empty feed has been answered, so the wait
        // covers both its presence and the name inside it.
        waitFor(() -> friends.findViewById(R.id.recommendHorizontalView) != null
                && texts(friends.findViewById(R.id.recommendHorizontalView)).contains("Alice"));
        HorizontialListView users = (HorizontialListView) friends.findViewById(R.id.recommendHorizontalView);

        int i = 0;
        // The scan for the child holding the name relies on the wait above, which already saw the
        // name in the strip.
        while (!texts(users.getChildAt(i)).contains("Alice")) {
            i++;
        }
        // performItemClick reaches the strip's item listener with position and id both set to i.
        users.performItemClick(users.getChildAt(i), i, i);
        // userId 1 is the fixture id of the recommended user.
        assertEquals(1, TestUtil.next(main, ProfileActivity.class).getIntExtra("userId", 0));
    }

    /** The user scrolling the list to its last row. */
    public static void scrollToEnd(AbsListView grid) {
        // The list's scroll listener is read from the AbsListView field by reflection, so the test
        // can make the calls a real scroll would.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible row 0, with a visible count equal to the total count, reports the last row
        // as on screen. The touch-scroll state is set first, as a finger drag would set it.
        scroll.onScroll(grid, 0, grid.getCount(), grid.getCount());
    }

    /** A finger dragging down over the pull-to-refresh view and letting go. */
    public static void pullDown(View pull) {
        // All four events share one down time, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 40, 0));
        // The finger goes from y 10 to y 440, a 430-pixel drag downward; x stays at 100.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 440, 0));
        // The lift at the same point ends the gesture, which is when a pull view acts on the drag.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 440, 0));
    }
}
