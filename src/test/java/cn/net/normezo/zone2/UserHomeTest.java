package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.JewelryWishNote;
import server.NectarServer;

/** A user's home (second generation): works, casket and fans under the user's header. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {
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

    private static ListView tab(NewProfileActivity home, int tabId, String name) throws Exception {
        home.findViewById(tabId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        final View[] shown = new View[1];
        Zone2.waitFor(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    shown[0] = f.getView();
                }
            }
            return shown[0] != null && Zone2.text(home, tabId == R.id.ll_tab2 ? R.id.tv_tab_name2 : R.id.tv_tab_name3).startsWith(name);
        });
        return (ListView) (shown[0] instanceof ListView ? shown[0] : ((android.view.ViewGroup) shown[0]).getChildAt(0));
    }

    /** Bob's home: his name and follow state, his three works, his casket (one wished commodity) and his fan Alice. */
    @Test
    public void worksCasketAndFans() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewProfileActivity.class).putExtra("userId", 2);
        final NewProfileActivity home = Robolectric.buildActivity(NewProfileActivity.class, open).setup().get();
        Zone2.waitFor(() -> Zone2.text(home, R.id.tv_user_name).equals("Bob") && Zone2.text(home, R.id.tv_tab_name1).equals("作品 3 "));
        assertEquals("已关注", Zone2.text(home, R.id.tv_follow));
        final ListView works = (ListView) home.findViewById(R.id.user_list);
        Zone2.waitFor(() -> works.getAdapter().getCount() == 3);
        assertEquals("First pearl necklace", ((JewelryData) works.getAdapter().getItem(0)).getTitle());

        final ListView casket = tab(home, R.id.ll_tab2, "匣子 1");
        Zone2.waitFor(() -> casket.getAdapter().getCount() == 1);
        assertEquals("Jade bangle", ((JewelryWishNote) casket.getAdapter().getItem(0)).getProduct().getName());

        final ListView fans = tab(home, R.id.ll_tab3, "粉丝 1");
        Zone2.waitFor(() -> fans.getAdapter().getCount() == 1);
        assertEquals("Alice", ((JSONObject) fans.getAdapter().getItem(0)).getString("nickname"));
    }
}
