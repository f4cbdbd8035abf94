package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.newmall.MallCommodityCategoryActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;
import server.NectarServer;

/** A commodity of a category: its detail, then "add to cart" puts it into the user's cart. */
@RunWith(RobolectricTestRunner.class)
public class CommodityTest {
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

    /** Opens the second jade commodity (the pendant) from its category. */
    private Merchandise_FragmentActivity openPendant() throws Exception {
        MallCommodityCategoryActivity category = Mall.start(new Intent().putExtra("MALL_SPECIAL_ID", 1), MallCommodityCategoryActivity.class).get();
        final ListView products = (ListView) category.findViewById(R.id.base_xListView);
        Mall.waitFor(() -> products.getAdapter().getCount() - products.getHeaderViewsCount() - products.getFooterViewsCount() == 3);
        products.getAdapter().getView(products.getHeaderViewsCount() + 1, null, products).performClick();
        return Mall.open(category, Merchandise_FragmentActivity.class).get();
    }

    @Test
    public void detail() throws Exception {
        final Merchandise_FragmentActivity detail = openPendant();
        Mall.waitFor(() -> "Jade pendant".equals(text(detail, R.id.tv_merchandise_name)));
        assertEquals("\uffe5399.00", text(detail, R.id.tv_merchandise_price));
        assertEquals("Carved jade leaf on a silver chain.", text(detail, R.id.tv_merchandise_detail));
    }

    @Test
    public void addToCart() throws Exception {
        Merchandise_FragmentActivity detail = openPendant();
        detail.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        Mall.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(detail, R.id.merchandise_bottom_tv_shoppingcartCount));
        assertEquals(2, Mall.api("cart/list").getJSONArray("records").length()); // the seed's pearls and the pendant
        detail.findViewById(R.id.merchandise_bottom_bt_shoppingcart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
