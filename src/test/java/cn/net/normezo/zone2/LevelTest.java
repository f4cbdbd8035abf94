package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.LevelInfoActivity;
import cn.net.normezo.activity.setting.LevelRulesActivity;
import server.NectarServer;

/** My level and flower score, and the level rules it links to. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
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
        Zone2.logIn("alice", "alice123");
    }

    /** Alice's 320 flower score is level 5 (300..449); the rules list the 18 levels under a header. */
    @Test
    public void levelAndRules() throws Exception {
        final LevelInfoActivity level = Zone2.start(LevelInfoActivity.class).get();
        Zone2.waitFor(() -> Zone2.text(level, R.id.levelTextView).equals("LV5"));
        assertEquals("320", Zone2.text(level, R.id.expTextView));
        assertEquals(true, Zone2.text(level, R.id.nextLevelInfoTextView).contains("130花分"));
        level.findViewById(R.id.next).performClick();
        LevelRulesActivity rules = Zone2.open(level, LevelRulesActivity.class).get();
        assertEquals(19, ((LinearLayout) rules.findViewById(R.id.rulesLayout)).getChildCount());
    }
}
