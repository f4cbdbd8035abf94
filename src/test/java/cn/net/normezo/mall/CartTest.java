package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;
import server.NectarServer;

/** The cart: in edit mode "+" makes the 2 pearl earrings 3 (on the server too), then the line is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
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
    public void editQuantityAndDelete() throws Exception {
        final ShoppingCartActivity cart = Mall.start(ShoppingCartActivity.class).get();
        final ListView lines = (ListView) cart.findViewById(R.id.mall_shoppingcart_lv);
        final TextView money = (TextView) cart.findViewById(R.id.shoppingcart_tv_money);
        Mall.waitFor(() -> "398.00".equals(money.getText().toString()));
        ((TextView) cart.findViewById(R.id.next)).performClick(); // 编辑
        View line = lines.getAdapter().getView(lines.getHeaderViewsCount(), null, lines);
        line.findViewById(R.id.bt_cart_more).performClick();
        Mall.waitFor(() -> "597.00".equals(money.getText().toString()));
        assertEquals(3, Mall.api("cart/list").getJSONArray("records").getJSONObject(0).getInt("quantity"));

        line.findViewById(R.id.bt_cart_delete).performClick();
        Mall.waitFor(() -> cart.findViewById(R.id.shoppingcartnocount_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, Mall.api("cart/list").getJSONArray("records").length());
    }
}
