package cn.net.normezo.plaza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.webview.ThemativActivity;

/** The lottery page (a web page of the app's with the user's login handed to it). */
public class LotteryPageTest extends ServerCase {
    /** Only Back leaves the page; another key (volume up) leaves it open. */
    @Test
    public void onlyBackLeavesThePage() {
        ThemativActivity page = TestUtil.start(ThemativActivity.class).get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
