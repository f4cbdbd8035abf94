package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.MallHomeActivity;
import cn.net.normezo.activity.mall2.newmall.MallCommodityCategoryActivity;
import server.NectarServer;

/** The shop home lists the seed's categories; "more" on one opens all of its commodities. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @After
    public void closeScreens() {
        Mall.closeAll();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Mall.logIn("alice", "alice123");
    }

    @Test
    public void homeAndCategory() throws Exception {
        MallHomeActivity home = Mall.start(MallHomeActivity.class).get();
        final ListView list = (ListView) home.findViewById(R.id.lv_mall_home);
        Mall.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View jade = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        RecyclerView strip = (RecyclerView) jade.findViewById(R.id.commodity_horizontal_list_view_recyclerview);
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 400);
        assertEquals(4, strip.getChildCount()); // three jade commodities and "more"
        strip.getChildAt(3).performClick();

        final MallCommodityCategoryActivity category = Mall.open(home, MallCommodityCategoryActivity.class).get();
        final ListView products = (ListView) category.findViewById(R.id.base_xListView);
        Mall.waitFor(() -> products.getAdapter().getCount() - products.getHeaderViewsCount() - products.getFooterViewsCount() == 3);
        ViewGroup row = (ViewGroup) products.getAdapter().getView(products.getHeaderViewsCount(), null, products);
        assertEquals("Jade bangle", ((android.widget.TextView) row.findViewById(R.id.tv_special_item_name)).getText().toString());
    }
}
