package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.discover.BrandDetailActivity;
import cn.net.normezo.activity.plaza.BrandListActivity;
import cn.net.normezo.ui.pullload.NectarListView;
import server.NectarServer;

/** Brands: the list opens a brand; its pieces newest first, most wanted first, then of one type. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {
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
    public void setUp() throws Exception {
        server.reset();
        Plaza2.logIn("bob", "bob12345");
    }

    @Test
    public void brandListToBrandPieces() throws Exception {
        BrandListActivity a = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        final ListView brands = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        Plaza2.waitFor(() -> Plaza2.rows(brands).contains("H  花蜜原创"));
        int row = java.util.Arrays.asList(Plaza2.rows(brands).split("\\|")).indexOf("H  花蜜原创");
        brands.performItemClick(null, brands.getHeaderViewsCount() + row, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(33, open.getIntExtra("brand_id", 0));

        BrandDetailActivity b = Robolectric.buildActivity(BrandDetailActivity.class, open).setup().get();
        final ListView pieces = ((NectarListView) b.findViewById(R.id.view_listview)).getListView();
        Plaza2.waitFor(() -> Plaza2.rows(pieces).startsWith("复古银戒\n花蜜原创 · 戒指|翡翠吊坠"));
        assertNotNull(Plaza2.findText(pieces, "Normezo Design"));
        java.lang.reflect.Field f = BrandDetailActivity.class.getDeclaredField("headerSortTitle");
        f.setAccessible(true);
        ViewGroup bar = (ViewGroup) f.get(b); // the order bar over the pieces
        bar.getChildAt(1).performClick(); // 最热
        Plaza2.waitFor(() -> Plaza2.rows(pieces).startsWith("复古银戒\n花蜜原创 · 戒指|翡翠手镯"));
        bar.getChildAt(2).performClick(); // 分类
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 0); // 手镯
        Plaza2.waitFor(() -> Plaza2.rows(pieces).equals("翡翠手镯\n花蜜原创 · 手镯"));
    }
}
