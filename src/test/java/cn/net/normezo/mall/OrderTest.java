/*
 * Follows an order from the cart to the pay screen and into a failed payment as alice against the
 * test server. The checkout places the order before payment, so the cart is already empty and the
 * order waits for payment when paying fails. A second case places the order through the API and
 * opens the pay screen with its number and fee.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.shopping.PayActivity;
import cn.net.normezo.activity.mall3.shopping.ShopPingOneBuyActivity;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;

/**
 * The cart's lines go to checkout; the order (default address) is placed and the pay screen
 * opens; Alipay answers unpaid, so the order stays waiting for payment and the cart is empty.
 */
@LoggedIn("alice")
public class OrderTest extends ServerCase {
    @Test
    public void cartToUnpaidOrder() throws Exception {
        final ShoppingCartActivity cart = TestUtil.start(ShoppingCartActivity.class).get();
        final ListView lines = (ListView) cart.findViewById(R.id.mall_shoppingcart_lv);
        // One cart line holds the seed's two earrings.
        TestUtil.waitFor(() -> TestUtil.rowCount(lines) == 1);
        assertEquals("398.00", ((TextView) cart.findViewById(R.id.shoppingcart_tv_money)).getText().toString()); // 2 pearl earrings
        cart.findViewById(R.id.shoppingcart_bottom_layout_bt_next).performClick();

        final ShopPingOneBuyActivity confirm = TestUtil.open(cart, ShopPingOneBuyActivity.class).get();
        // The checkout waits until the default address has loaded before placing the order.
        TestUtil.waitFor(() -> ((TextView) confirm.findViewById(R.id.shoppingcart_buy_tv_address)).getText().toString().contains("科技园"));
        confirm.findViewById(R.id.shoppingcart_bottom_layout_bt_next).performClick();

        PayActivity pay = TestUtil.open(confirm, PayActivity.class).get();
        assertEquals("398.00", ((TextView) pay.findViewById(R.id.pay_shoppingMoney)).getText().toString());
        pay.findViewById(R.id.pay_zfb).performClick();
        TestUtil.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The newest order in the list is the one just placed.
        JSONObject order = TestUtil.api("mall/order/list/0/1").getJSONArray("records").getJSONObject(0);
        assertEquals(1, order.getInt("status")); // waiting for payment
        // Placing the order emptied the cart, even though the payment then failed.
        assertEquals(0, TestUtil.api("mall/cart/list").getJSONArray("records").length());
    }

    /** WeChat pay that the server can't prepare (no WeChat Pay here): its message shows and the paying dialog closes. */
    @Test
    public void failedWeChatPrepayClosesTheDialog() throws Exception {
        // The order is placed through the API, and its id, number and fee become the pay screen's
        // extras, so the cart is skipped.
        JSONObject order = TestUtil.api("mall/order/buy", "productId=11&quantity=1&addressId=301&coin=0&couponId=-1");
        PayActivity pay = TestUtil.start(new Intent().putExtra("orderId", order.getInt("orderId"))
                .putExtra("orderNum", order.getString("orderNum")).putExtra("totalFee", order.getDouble("totalFee")), PayActivity.class).get();
        pay.findViewById(R.id.pay_wx).performClick();
        TestUtil.waitForToast("微信下单失败");
        // Once the failure message is shown, the paying dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
