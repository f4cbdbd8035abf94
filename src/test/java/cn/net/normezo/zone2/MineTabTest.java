/*
 * Hosts FragmentNewZone in a bare FragmentActivity, since no tab of the app shows it, and checks
 * its header against alice's seeded data before opening each linked screen. The level and posts
 * panels are checked by the screens TestUtil.next and TestUtil.open take up. The collections
 * screen is started by hand from the intent the host recorded.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.LevelInfoActivity;
import cn.net.normezo.activity.zone2.CollectionPostAndFriendsActivity;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.activity.zone2.FragmentNewZone;
import cn.net.normezo.activity.zone2.MyPostActivity;

/** The second-generation "mine" tab (not in the footer yet: hosted on its own here). */
@LoggedIn("alice")
public class MineTabTest extends ServerCase {
    /**
     * Each counter panel keeps its number in a view_setting_tab_number TextView; this reads that
     * text for the panel passed in.
     */
    private static String count(View tab) {

        return ((TextView) tab.findViewById(R.id.view_setting_tab_number)).getText().toString();
    }

    /** The header shows Alice, her level, counters and unread letters; the level badge opens my level, the posts and collections counters my posts and collected posts. */
    @Test
    public void panelsShowAndOpen() throws Exception {
        final FragmentActivity host = TestUtil.start(FragmentActivity.class).get();
        // commitNow runs the transaction at once, so the fragment and its view already exist when
        // the next line looks them up by the tag mine.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewZone(), "mine").commitNow();
        final View root = host.getSupportFragmentManager().findFragmentByTag("mine").getView();
        TestUtil.waitFor(() -> "Alice".equals(((TextView) root.findViewById(R.id.tv_user_name)).getText().toString()));
        // 3 fans, 2 followed users and 2 collected posts match the seed that ZoneTest also reads.
        assertEquals("3", count(root.findViewById(R.id.user_info_fans_view)));
        assertEquals("2", count(root.findViewById(R.id.user_info_follow_view)));
        assertEquals("2", count(root.findViewById(R.id.user_info_collect_view)));
        final TextView unread = (TextView) root.findViewById(R.id.setting_tv_show_msg_count);
        TestUtil.waitFor(() -> unread.getVisibility() == View.VISIBLE && unread.getText().toString().equals("1")); // Carol's letter
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_level).getVisibility());
        root.findViewById(R.id.iv_level).performClick();
        TestUtil.next(host, LevelInfoActivity.class);
        root.findViewById(R.id.user_info_posts_view).performClick();
        final MyPostActivity mine = TestUtil.open(host, MyPostActivity.class).get();
        TestUtil.waitFor(() -> ((ListView) mine.findViewById(R.id.user_list)).getAdapter().getCount() == 3);
        root.findViewById(R.id.user_info_collect_view).performClick();
        // Robolectric records this start without launching it; building
        // CollectionPostAndFriendsActivity from the same intent gives it whatever extras the panel
        // put in.
        Intent collect = shadowOf(host).getNextStartedActivity();
        final CollectionPostAndFriendsActivity posts = TestUtil.start(collect, CollectionPostAndFriendsActivity.class).get();
        final ListView list = (ListView) posts.findViewById(R.id.user_list);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
        // Both titles are joined so that one assertion fixes the order: the hallmarks guide first,
        // then pearl care.
        assertEquals("How to read gold hallmarks Pearl care guide", ((JewelryData) list.getAdapter().getItem(0)).getTitle()
                + " " + ((JewelryData) list.getAdapter().getItem(1)).getTitle());
    }
}
