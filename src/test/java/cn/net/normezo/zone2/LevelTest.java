/*
 * Opens LevelInfoActivity as alice, checks her level, her score and the distance to the next
 * level, then follows its link to LevelRulesActivity.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.LevelInfoActivity;
import cn.net.normezo.activity.setting.LevelRulesActivity;

/** My level and flower score, and the level rules it links to. */
@LoggedIn("alice")
public class LevelTest extends ServerCase {
    /** Alice's 320 flower score is level 5 (300..449); the rules list the 18 levels under a header. */
    @Test
    public void levelAndRules() throws Exception {
        final LevelInfoActivity level = TestUtil.start(LevelInfoActivity.class).get();
        TestUtil.waitFor(() -> TestUtil.text(level, R.id.levelTextView).equals("LV5"));
        assertEquals("320", TestUtil.text(level, R.id.expTextView));
        // Level 6 starts at 450, and 450 minus 320 gives the 130花分 still to earn.
        assertEquals(true, TestUtil.text(level, R.id.nextLevelInfoTextView).contains("130花分"));
        level.findViewById(R.id.next).performClick();
        LevelRulesActivity rules = TestUtil.open(level, LevelRulesActivity.class).get();
        // The 19 children are the 18 level rows plus the header row.
        assertEquals(19, ((LinearLayout) rules.findViewById(R.id.rulesLayout)).getChildCount());
    }
}
