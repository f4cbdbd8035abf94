/*
 * Drives the shopping cart screen as alice against the test server, checking both the total the
 * screen shows and the cart that the server's list call returns. Every step waits on the shown
 * total or a view's state, because loading and changes arrive asynchronously. Only once the screen
 * has caught up do the server checks run, so they see the finished change.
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
        // The seed's starting total: two pearl earrings at 199.00 each, so 2 × 199.00 = 398.00.
        TestUtil.waitFor(() -> "398.00".equals(money.getText().toString()));
        ((TextView) cart.findViewById(R.id.next)).performClick(); // 编辑
        // Rows come after any header views, so the header count is the index of the first and only
        // line; getView builds a row view bound to that line, and its buttons are clicked
        // directly.
        View line = lines.getAdapter().getView(lines.getHeaderViewsCount(), null, lines);
        line.findViewById(R.id.bt_cart_more).performClick();
        // One more earring at 199.00 gives 3 × 199.00 = 597.00.
        TestUtil.waitFor(() -> "597.00".equals(money.getText().toString()));
        // The cart has one line, so records[0] is the earrings' line.
        assertEquals(3, TestUtil.api("mall/cart/list").getJSONArray("records").getJSONObject(0).getInt("quantity"));

        // The same row view built above is reused for the delete, so the click still reaches that
        // line.
        line.findViewById(R.id.bt_cart_delete).performClick();
        // The empty-cart layout turning visible is the screen's sign that no line is left.
        TestUtil.waitFor(() -> cart.findViewById(R.id.shoppingcartnocount_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, TestUtil.api("mall/cart/list").getJSONArray("records").length());
    }

    /** Back on the cart it loads again and keeps what was selected: the 2 pearl earrings stay in the total. */
    @Test
    public void reloadKeepsTheSelection() throws Exception {
        ActivityController<ShoppingCartActivity> c = TestUtil.start(ShoppingCartActivity.class);
        final ListView lines = (ListView) c.get().findViewById(R.id.mall_shoppingcart_lv);
        final TextView money = (TextView) c.get().findViewById(R.id.shoppingcart_tv_money);
        TestUtil.waitFor(() -> "398.00".equals(money.getText().toString()));
        // The adapter's item object is kept by reference, so a fresh object in its place shows
        // that a reload has happened.
        final Object before = lines.getAdapter().getItem(lines.getHeaderViewsCount());
        // The pause and resume cycle is what makes the screen load its lines again.
        c.pause().resume();
        TestUtil.waitFor(() -> lines.getAdapter().getItem(lines.getHeaderViewsCount()) != before); // the reload's line
        // The new line objects still count in the total, so the selection carried over the reload.
        assertEquals("398.00", money.getText().toString());
    }
}
