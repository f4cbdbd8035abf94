/*
 * Drives the shopping cart screen against the test server as alice, whose cart starts with the
 * pearl earrings line at a total of 398.00. Each test starts the cart activity and waits on the
 * total text or the row count. It then acts through the list's row views and checks both the
 * screen and the server's cart list, read through TestUtil.api.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;

/** The cart: in edit mode "+" makes the 2 pearl earrings 3 (on the server too), then the line is deleted. */
@LoggedIn("alice")
public class CartTest extends ServerCase {
    @Test
    public void editQuantityAndDelete() throws Exception {
        final ShoppingCartActivity cart = TestUtil.start(ShoppingCartActivity.class).get();
        final ListView lines = (ListView) cart.findViewById(R.id.mall_shoppingcart_lv);
        final TextView money = (TextView) cart.findViewById(R.id.shoppingcart_tv_money);
        // The first wait doubles as the load check, since the total reads 398.00 only once the
        // cart has come back from the server.
        TestUtil.waitFor(() -> "398.00".equals(money.getText().toString()));
        ((TextView) cart.findViewById(R.id.next)).performClick(); // 编辑
        // The header count is the position of the first cart line; this same row view is clicked
        // again for the delete below.
        View line = lines.getAdapter().getView(lines.getHeaderViewsCount(), null, lines);
        line.findViewById(R.id.bt_cart_more).performClick();
        // Each earring costs 398.00 / 2 = 199.00, so one more makes 3 × 199.00 = 597.00.
        TestUtil.waitFor(() -> "597.00".equals(money.getText().toString()));
        assertEquals(3, TestUtil.api("mall/cart/list").getJSONArray("records").getJSONObject(0).getInt("quantity"));

        line.findViewById(R.id.bt_cart_delete).performClick();
        TestUtil.waitFor(() -> cart.findViewById(R.id.shoppingcartnocount_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, TestUtil.api("mall/cart/list").getJSONArray("records").length());
    }

    /** A line whose commodity has sold out since is shown closed and left out of the total. */
    @Test
    public void soldOutLineIsClosed() throws Exception {
        TestUtil.api("mall/cart/add", "productId=22&quantity=1");
        // Adding one strand to the cart and then buying the remaining stock leaves that cart line
        // sold out.
        TestUtil.api("mall/order/buy", "productId=22&quantity=3&addressId=301&coin=0&couponId=-1"); // the last 3 pearl strands
        final ShoppingCartActivity cart = TestUtil.start(ShoppingCartActivity.class).get();
        final ListView lines = (ListView) cart.findViewById(R.id.mall_shoppingcart_lv);
        TestUtil.waitFor(() -> TestUtil.rowCount(lines) == 2);
        assertEquals(View.VISIBLE, TestUtil.rowView(lines, "Pearl strand").findViewById(R.id.tv_cart_closed).getVisibility());
        assertEquals(View.GONE, TestUtil.rowView(lines, "Pearl earrings").findViewById(R.id.tv_cart_closed).getVisibility());
        // The total is still only the earrings, so the sold-out strand adds nothing to it.
        assertEquals("398.00", ((TextView) cart.findViewById(R.id.shoppingcart_tv_money)).getText().toString());
    }

    /** Back on the cart it loads again and keeps what was selected: the 2 pearl earrings stay in the total. */
    @Test
    public void reloadKeepsTheSelection() throws Exception {
        ActivityController<ShoppingCartActivity> c = TestUtil.start(ShoppingCartActivity.class);
        final ListView lines = (ListView) c.get().findViewById(R.id.mall_shoppingcart_lv);
        final TextView money = (TextView) c.get().findViewById(R.id.shoppingcart_tv_money);
        TestUtil.waitFor(() -> "398.00".equals(money.getText().toString()));
        final Object before = lines.getAdapter().getItem(lines.getHeaderViewsCount());
        c.pause().resume();
        // Reference inequality, not equals, tells that the adapter now holds a new item object,
        // which only a fresh load gives.
        TestUtil.waitFor(() -> lines.getAdapter().getItem(lines.getHeaderViewsCount()) != before); // the reload's line
        assertEquals("398.00", money.getText().toString());
    }
}
