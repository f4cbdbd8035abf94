/*
 * Drives the circles tab of the main screen against the test server and checks what a circle
 * shows. A static helper taps a named circle and returns the topic-detail screen it opens. The
 * tests then check that screen for the circle's posts, its post button, its filter popup and its
 * empty state. Each test starts from the main screen: most go through the circles tab, and one
 * goes through a shortcut on the plaza tab.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.activity.topic.ActivityTopicDetail;

/** The circles tab (FragmentTopicIndex) and a circle's posts (ActivityTopicDetail). */
public class CirclesTest extends ServerCase {
    /** Logs in, opens the circles tab and taps the circle with this name. */
    static ActivityTopicDetail openCircle(String name) throws Exception {
        ActivityMain main = main("main").get();
        // Index 1 goes with the nav2 bottom-bar button. The view is held in a final local so the
        // lambdas below can read it.
        final View circles = tab(main, R.id.nav2, 1).getView();
        // The circle names appear only after the server answers. The click must wait until a view
        // with the name exists, or the lookup below would return null.
        waitFor(() -> viewWithText(circles, name) != null);
        ((View) viewWithText(circles, name).getParent()).performClick();
        // The tap on the row, the parent of the name label, starts ActivityTopicDetail. open is
        // asked for that started screen.
        return open(main, ActivityTopicDetail.class).get();
    }

    @Test
    public void circlesTabOpensACircleWithItsPostsAndPostsIntoIt() throws Exception {
        ActivityTopicDetail circle = openCircle("Pearls");
        AbsListView list = waitForRow(circle.findViewById(R.id.pullListView), "Pearl care guide");
        assertTrue(rowOf(list, "我的珍珠耳环") >= 0);
        assertEquals(-1, rowOf(list, "Carving styles")); // another circle's

        circle.findViewById(R.id.createPost).performClick();
        // The post button passes the circle's id in the circleId extra; 0 is what reading it gives
        // when the extra is absent. The id 2 is the fixture id of the circle opened above.
        assertEquals(2, TestUtil.next(circle, ActivityPhotograph.class).getIntExtra("circleId", 0));
    }

    /** The circles whose covers the app holds show their own picture (自拍 is circle 5). */
    @Test
    public void bundledCoverShowsItsOwnPicture() throws Exception {
        ActivityMain main = main("main").get();
        final View circles = tab(main, R.id.nav2, 1).getView();
        waitFor(() -> viewWithText(circles, "自拍") != null);
        // The cover image is looked up under the name label's parent, the row that holds both.
        final ImageView cover = ((View) viewWithText(circles, "自拍").getParent()).findViewById(R.id.circleCover);
        // The reference colour is pixel (0,0) of the bundled drawable, decoded straight from
        // resources.
        final int own = BitmapFactory.decodeResource(cover.getResources(), R.drawable.ic_ciricle_3).getPixel(0, 0);
        // The wait ends only when the drawable is a bitmap whose corner pixel matches, so any
        // other drawable shown first does not end it.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == own);
    }

    @Test
    public void filterShowsTheCirclesBestPosts() throws Exception {
        ActivityTopicDetail circle = openCircle("翡翠 Jade");
        final View posts = circle.findViewById(R.id.pullListView);
        waitForRow(posts, "Is this jade real?");

        // Tapping the title bar opens the filter as a popup window, which Robolectric's
        // application shadow reports as the latest popup.
        circle.findViewById(R.id.titleLayout).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.radio2).performClick(); // best
        // listWithRow finds the list again by a row's text on every check instead of keeping one
        // list. The old top post must be gone and a best post must be present.
        waitFor(() -> listWithRow(posts, "Is this jade real?") == null && listWithRow(posts, "Carving styles") != null);
        assertTrue(rowOf(listWithRow(posts, "Carving styles"), "Spring jade show") >= 0);
    }

    @Test
    public void aCircleWithoutPostsFromThePlazaShortcutsSaysSo() throws Exception {
        ActivityMain main = main("main").get();
        View plaza = tab(main, R.id.nav1, 0).getView();
        waitForRow(plaza, "Pearl care guide");
        // The plaza's first row is awaited before the gem shortcut is tapped, so the tab has
        // loaded when the shortcut opens its circle.
        plaza.findViewById(R.id.shortcut_gem).performClick();
        ActivityTopicDetail circle = open(main, ActivityTopicDetail.class).get();
        final View root = circle.getWindow().getDecorView();
        // The empty-list message is waited for, since it can only show after the post request
        // answers. The circle's title is then asserted once.
        waitFor(() -> texts(root).contains("暂时没有相关的帖子"));
        assertTrue(texts(root).contains("宝石圈"));
    }
}
