package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.zone2.WishNoteForCommodityActivity;
import cn.net.normezo.eng.WishNoteItem;
import server.NectarServer;

/** The wish note's commodities (second generation). */
@RunWith(RobolectricTestRunner.class)
public class CommodityWishNoteTest {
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

    /** Alice's two wished commodities, the newest first; a row opens its commodity. */
    @Test
    public void wishesAreListedAndOpen() throws Exception {
        WishNoteForCommodityActivity note = Zone2.start(WishNoteForCommodityActivity.class).get();
        final ListView list = (ListView) note.findViewById(R.id.xlv_listview);
        final int first = list.getHeaderViewsCount();
        Zone2.waitFor(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2);
        assertEquals("Jade pendant", ((WishNoteItem) list.getAdapter().getItem(first)).getProduct().getName());
        assertEquals("Pearl earrings", ((WishNoteItem) list.getAdapter().getItem(first + 1)).getProduct().getName());

        list.performItemClick(null, first + 1, 0);
        Intent commodity = shadowOf(note).getNextStartedActivity();
        assertEquals(Merchandise_FragmentActivity.class.getName(), commodity.getComponent().getClassName());
        assertEquals(21, commodity.getIntExtra("commodityId", 0));
    }
}
