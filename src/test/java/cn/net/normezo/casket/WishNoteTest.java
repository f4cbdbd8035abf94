package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelrycasket.ProductDetailActivity;
import cn.net.normezo.activity.jewelrycasket.WishNoteActivity;
import cn.net.normezo.eng.JewelryWishNote;
import server.NectarServer;

/** A user's wish list: newest wish first, and a wish opens its product. */
@RunWith(RobolectricTestRunner.class)
public class WishNoteTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listAndOpen() throws Exception {
        Casket.logIn(server.port(), "alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishNoteActivity.class).putExtra("userId", 1);
        final WishNoteActivity wishes = Robolectric.buildActivity(WishNoteActivity.class, intent).setup().get();
        final ListView list = (ListView) wishes.findViewById(R.id.pullListView);
        TestUtil.waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("2", ((TextView) wishes.findViewById(R.id.wishCount)).getText().toString());
        JewelryWishNote newest = (JewelryWishNote) list.getAdapter().getItem(1);
        assertEquals("Jade pendant", newest.getProduct().getName());

        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(wishes).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("productId", 0));
    }
}
