/*
 * Checks the coupon screens against the test server: alice's coupon list and adding a coupon by
 * code, reloading the list after a failed load, choosing a coupon while confirming a cart order,
 * and the new-user reward for bob and for alice. Screens are started through TestUtil, driven by
 * clicks and waited on through their views. Results that a screen returns are handed back by hand
 * through Robolectric's shadows, and the server's state is read through TestUtil.api.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.CouponRewardForNewActivity;
import cn.net.normezo.activity.mall2.MallHomeActivity;
import cn.net.normezo.activity.mall3.coupon.MyCouponActivity;
import cn.net.normezo.activity.mall3.coupon.dialog.DialogShowCouponActivity;
import cn.net.normezo.activity.mall3.shopping.PayActivity;
import cn.net.normezo.activity.mall3.shopping.ShopPingOneBuyActivity;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;
import cn.net.normezo.ui.CouponHorizontalListView;
import server.NectarServer;

/**
 * My coupons (the seed's ¥20 one; the code PEARL50 adds a second), a coupon used for an order, and
 * the new user's coupon reward (bob is new; alice has ordered before).
 */
@LoggedIn("alice")
public class CouponTest extends ServerCase {
    @Test
    public void myCouponsAndAdd() throws Exception {
        final MyCouponActivity coupons = TestUtil.start(MyCouponActivity.class).get();
        final CouponHorizontalListView cards = (CouponHorizontalListView) coupons.findViewById(R.id.coupon_ListView);
        TestUtil.waitFor(() -> cards.getCouponList().size() == 1);
        assertEquals("20.00", ((TextView) coupons.findViewById(R.id.viewCoupon_money)).getText().toString());

        coupons.findViewById(R.id.viewCoupon__money_and_count_layout_addCoupon).performClick();
        // The add dialog appears as a fragment, so the test waits until the fragment manager holds
        // at least one.
        TestUtil.waitFor(() -> coupons.getSupportFragmentManager().getFragments().size() > 0);
        DialogFragment dialog = null;
        // The last DialogFragment found wins; if there is none, dialog stays null and the next
        // line throws.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.et_coupon_code)).setText("PEARL50");
        dialog.getView().findViewById(R.id.bt_coupon_add).performClick();
        TestUtil.waitFor(() -> cards.getCouponList().size() == 2);
        // The seed coupon's 20.00 plus the added code's 50.00 gives the 70.00 total.
        assertEquals("70.00", ((TextView) coupons.findViewById(R.id.viewCoupon_money)).getText().toString());
    }

    /** Reloaded after a failed first load (the server was down), the coupon records come once. */
    @Test
    public void reloadAfterFailure() throws Exception {
        // With the server stopped the first load fails, and the test waits for the fail view with
        // its first child hidden, meaning loading has ended.
        server.stop();
        final MyCouponActivity coupons = TestUtil.start(MyCouponActivity.class).get();
        final View failed = coupons.findViewById(R.id.loadEmptyFailView);
        TestUtil.waitFor(() -> failed.getVisibility() == View.VISIBLE && ((ViewGroup) failed).getChildAt(0).getVisibility() == View.GONE);
        // The server is started again on the same port, and alice logs in again before the API
        // order below uses coupon 501.
        server = NectarServer.start(TestUtil.port());
        TestUtil.logIn("alice", "alice123");
        TestUtil.api("mall/order/buy", "productId=12&quantity=1&addressId=301&coin=0&couponId=501");
        failed.performClick();
        Thread.sleep(1000); // every reply in before the screen takes any
        final ListView records = coupons.getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(records) >= 1);
        TestUtil.settle();
        // Waiting for at least one row and then asserting exactly one after settling catches a
        // record that a late reply added a second time.
        assertEquals(1, TestUtil.rowCount(records));
    }

    /** A coupon picked for an order lowers what the order costs and is then used up. */
    @Test
    public void couponInOrder() throws Exception {
        final ShoppingCartActivity cart = TestUtil.start(ShoppingCartActivity.class).get();
        TestUtil.waitFor(() -> "398.00".equals(((TextView) cart.findViewById(R.id.shoppingcart_tv_money)).getText().toString()));
        cart.findViewById(R.id.shoppingcart_bottom_layout_bt_next).performClick();
        final ShopPingOneBuyActivity confirm = TestUtil.open(cart, ShopPingOneBuyActivity.class).get();
        TestUtil.waitFor(() -> ((TextView) confirm.findViewById(R.id.shoppingcart_buy_tv_address)).getText().length() > 0);

        confirm.findViewById(R.id.shoppingcart_buy_layout_coupon).performClick();
        // Taking the picker's start here, and again on the next line, clears it from both of the
        // shadow's lists, so the next started activity read later is the one that follows.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).getNextStartedActivity(); // the same start, in the list of all starts
        final DialogShowCouponActivity picker = TestUtil.start(pick.intent, DialogShowCouponActivity.class).get();
        final CouponHorizontalListView cards = (CouponHorizontalListView) picker.findViewById(R.id.coupon_ListView);
        // The horizontal list's first child holds the coupon cards, and the wait ends once it
        // holds exactly one card.
        TestUtil.waitFor(() -> ((ViewGroup) cards.getChildAt(0)).getChildCount() == 1);
        ((ViewGroup) cards.getChildAt(0)).getChildAt(0).performClick();
        // The picker's result intent is handed to the confirm screen by hand, with RESULT_OK.
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // 398.00 less the 20.00 coupon gives 378.00.
        assertEquals("378.00", ((TextView) confirm.findViewById(R.id.shoppingcart_tv_money)).getText().toString());

        confirm.findViewById(R.id.shoppingcart_bottom_layout_bt_next).performClick();
        TestUtil.open(confirm, PayActivity.class);
        // The first record of the order list carries the 20.0 coupon reduction, compared within
        // 0.001.
        assertEquals(20.0, TestUtil.api("mall/order/list/1/1").getJSONArray("records").getJSONObject(0).getDouble("reducedByCoupon"), 0.001);
        // After the order, the coupon's status on the server reads 1.
        assertEquals(1, TestUtil.api("mall/coupon/list").getJSONArray("records").getJSONObject(0).getInt("status"));
    }

    @Test
    public void newUserReward() throws Exception {
        TestUtil.logIn("bob", "bob12345");
        final CouponRewardForNewActivity reward = TestUtil.start(CouponRewardForNewActivity.class).get();
        TestUtil.waitFor(() -> "30.00".equals(((TextView) reward.findViewById(R.id.tv_coupon_value)).getText().toString()));
        assertEquals("订单满200.0元可用", ((TextView) reward.findViewById(R.id.tv_desc2)).getText().toString());
        // Opening the reward screen has already granted bob the NEWUSER30 coupon on the server.
        assertEquals("NEWUSER30", TestUtil.api("mall/coupon/list").getJSONArray("records").getJSONObject(0).getString("num"));
        reward.findViewById(R.id.btn_ok).performClick();
        TestUtil.open(reward, MallHomeActivity.class);
        // Every screen is closed before alice logs in for the second half.
        TestUtil.closeAll();

        TestUtil.logIn("alice", "alice123");
        final CouponRewardForNewActivity notNew = TestUtil.start(CouponRewardForNewActivity.class).get();
        // Alice has ordered before, so she gets the toast and the value field stays empty.
        TestUtil.waitFor(() -> "仅限新用户领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) notNew.findViewById(R.id.tv_coupon_value)).getText().toString());
    }
}
