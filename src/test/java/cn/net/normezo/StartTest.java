/*
 * Robolectric tests of the start screen. Most of them build ActivityStart, let the main looper run
 * four seconds of virtual time so that delayed steps fire, and then check which activity it
 * started. The first-run test does this with fresh preferences, and the stored-login test does it
 * with preferences written beforehand. One test checks that the introduction pager releases the
 * bitmaps of pages left behind, and one checks that the image loader's disk cache evicts its
 * oldest entry.
 */
package cn.net.normezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.net.normezo.activity.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and resumes the screen, runs four seconds of queued main-looper work, and returns the
     * intent of the activity the screen started in that time.
     */
    private Intent startAndWait() {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void withoutLoginOpensLoginAfterIntroduction() {
        // These steps are the same as startAndWait, done inline because this test needs the
        // activity itself to click its button.
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // first run: the introduction pages, whose button leads on
        start.findViewById(R.id.entryBtn).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The introduction pages swiped past give back their pictures. */
    @Test
    public void swipedIntroductionPagesAreRecycled() {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager pager = (ViewPager) start.findViewById(R.id.viewpager);
        List<ImageView> firstPages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            firstPages.add((ImageView) pager.getChildAt(i));
        }
        // At the start the pager holds two page views, and those are the pages checked below.
        assertEquals(2, firstPages.size());
        // Jumping straight to item 3 without smooth scrolling takes both first pages out of view,
        // so each of their bitmaps must by then be recycled.
        pager.setCurrentItem(3, false);
        for (ImageView page : firstPages) {
            assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
        }
    }

    /** The app's image disk cache keeps to its 100 files: the oldest goes when more come. */
    @Test
    public void imageDiskCacheKeepsToItsCap() throws Exception {
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        // The bound is inclusive, so this saves 101 entries, one more than the cap, and cap0,
        // saved first, is the oldest.
        for (int i = 0; i <= 100; i++) {
            cache.save("http://127.0.0.1:8765/img/cap" + i, new ByteArrayInputStream(new byte[] {1}), null);
        }
        // the oldest one's file, watched without reading it (a read would make it the newest)
        final File oldest = new File(cache.getDirectory(), new Md5FileNameGenerator().generate("http://127.0.0.1:8765/img/cap0") + ".0");
        // Polls until the file is gone instead of checking once, because the removal need not be
        // finished when save returns.
        TestUtil.waitFor(() -> !oldest.exists());
        // Once the file has gone, a lookup through the cache also comes back empty.
        assertNull(cache.get("http://127.0.0.1:8765/img/cap0"));
    }

    @Test
    public void withStoredLoginOpensMain() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A stored login is the user name and token in the "nectar" preferences.
        ctx.getSharedPreferences("nectar", Context.MODE_PRIVATE).edit()
                .putString("userName", "alice").putString("token", "t0k").commit();
        // Sets currentVersion to 1 alongside the login; the first test, with neither stored, gets
        // the introduction pages instead.
        ctx.getSharedPreferences("versioninfo", Context.MODE_PRIVATE).edit().putInt("currentVersion", 1).commit();
        Intent next = startAndWait();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The main screen is told by the "target" extra which page to show.
        assertEquals("main", next.getStringExtra("target"));
    }
}
