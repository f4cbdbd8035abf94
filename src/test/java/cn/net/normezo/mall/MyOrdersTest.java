/*
 * Checks the order screens against the test server for alice. Before each test she gets a new
 * unpaid order beside the seed's received order 601. The tests start the order list, order detail,
 * shipping and review activities through TestUtil, wait on row counts or header texts, and follow
 * each click to the activity it opens. The review test also reads the server's order items to see
 * whether a review was posted.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.myorder.merchandise.AssessContentActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.AssessListActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.MerchandiseAssessActivity;
import cn.net.normezo.activity.mall3.myorder.order_management.activity.OrderManagementActivity;
import cn.net.normezo.activity.mall3.myorder.order_management_item.activity.OrderFromContetn_Activity;
import cn.net.normezo.activity.mall3.myorder.order_management_item.fragment.Order_Wlcontent_Activity;
import cn.net.normezo.activity.mall3.shopping.PayActivity;

/**
 * My orders: an unpaid order (placed first) and the seed's received one; the "waiting for payment"
 * tab holds only the unpaid one, whose detail offers payment. The received one's commodity to review.
 */
@LoggedIn("alice")
public class MyOrdersTest extends ServerCase {
    /** An unpaid order, placed first. */
    @Before
    public void placeOrder() throws Exception {
        // Runs before every test, so the whole list holds this order and order 601, which makes
        // two rows.
        TestUtil.api("mall/order/buy", "productId=11&quantity=1&addressId=301&coin=0&couponId=-1");
    }

    /**
     * Returns -1 while the list has no adapter yet, so a wait can poll a list that is still
     * loading without throwing; -1 never matches an expected count.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : TestUtil.rowCount(list);
    }

    @Test
    public void ordersByState() throws Exception {
        OrderManagementActivity orders = TestUtil.start(OrderManagementActivity.class).get();
        // Each tab's fragment is tagged with its radio button's id, turned into a string.
        final View whole = orders.getSupportFragmentManager().findFragmentByTag("" + R.id.order_management_rb_whole).getView();
        final ListView all = (ListView) whole.findViewById(R.id.xlv_listview);
        TestUtil.waitFor(() -> rows(all) == 2);
        // The first row after the headers is the new unpaid order, so it shows 待付款.
        TextView state = (TextView) all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.tv_my_order_state);
        assertEquals("待付款", state.getText().toString());

        orders.findViewById(R.id.order_management_rb_payment).performClick();
        final android.support.v4.app.FragmentManager fragments = orders.getSupportFragmentManager();
        // The payment tab's fragment may not exist right after the click, so the test waits for it
        // before looking up its list.
        TestUtil.waitFor(() -> fragments.findFragmentByTag("" + R.id.order_management_rb_payment) != null);
        final ListView unpaid = (ListView) fragments.findFragmentByTag("" + R.id.order_management_rb_payment).getView()
                .findViewById(R.id.xlv_listview);
        TestUtil.waitFor(() -> rows(unpaid) == 1);
        // Clicking the first row past the headers opens the detail of the one unpaid order.
        unpaid.performItemClick(null, unpaid.getHeaderViewsCount(), 0);

        final OrderFromContetn_Activity detail = TestUtil.open(orders, OrderFromContetn_Activity.class).get();
        TestUtil.waitFor(() -> "待付款".equals(((TextView) detail.findViewById(R.id.orderfrom_header_state)).getText().toString()));
        detail.findViewById(R.id.order_management_item_bt_merchandise).performClick();
        TestUtil.open(detail, PayActivity.class);
    }

    /** The received seed order shows its last shipping step; its shipping lists all three. */
    @Test
    public void receivedOrderShipping() throws Exception {
        // Order 601 is the seed's received order, passed in through the orderId extra.
        final OrderFromContetn_Activity detail = TestUtil.start(new Intent().putExtra("orderId", 601), OrderFromContetn_Activity.class).get();
        TestUtil.waitFor(() -> "已签收".equals(((TextView) detail.findViewById(R.id.orderfrom_header_wlinfo)).getText().toString()));
        detail.findViewById(R.id.order_management_item_bt_wuliu).performClick();
        Order_Wlcontent_Activity shipping = TestUtil.open(detail, Order_Wlcontent_Activity.class).get();
        final ListView steps = (ListView) shipping.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> rows(steps) == 3);
    }

    /** A review sent with no stars is refused and nothing is posted; the review list shows its rows; one star is posted. */
    @Test
    public void reviewWithNoStars() throws Exception {
        final MerchandiseAssessActivity assess = TestUtil.start(new Intent().putExtra("orderId", 601), MerchandiseAssessActivity.class).get();
        // Order 601 has one commodity to review.
        TestUtil.waitFor(() -> rows(assess.xListView) == 1);
        assess.xListView.performItemClick(null, assess.xListView.getHeaderViewsCount(), 0);
        AssessContentActivity content = TestUtil.open(assess, AssessContentActivity.class).get();
        ((EditText) content.findViewById(R.id.assess_content_et_text)).setText("Nice jade");
        content.findViewById(R.id.assess_content_bt_ok).performClick();
        // Text without any stars is refused: the screen stays open and the item on the server gets
        // no evaluate field.
        assertEquals("请填写评价内容并打分", ShadowToast.getTextOfLatestToast());
        assertFalse(content.isFinishing());
        assertFalse(TestUtil.api("mall/order/items/601").getJSONArray("records").getJSONObject(0).has("evaluate"));

        ListView reviews = (ListView) TestUtil.start(AssessListActivity.class).get().findViewById(R.id.inclide_listview);
        // The review list is started on its own while the review screen stays open behind it; its
        // adapter counts 20 entries, and position 0 is not clickable.
        assertEquals(20, reviews.getAdapter().getCount());
        assertFalse(reviews.getAdapter().isEnabled(0));

        ((RatingBar) content.findViewById(R.id.assess_content_roomRatingBar)).setRating(1); // one star is a rating
        content.findViewById(R.id.assess_content_bt_ok).performClick();
        // Finishing is the sign that the review went through, after which the server holds score 1
        // for the item.
        TestUtil.waitFor(content::isFinishing);
        assertEquals(1, TestUtil.api("mall/order/items/601").getJSONArray("records").getJSONObject(0).getJSONObject("evaluate").getInt("score"));
    }
}
