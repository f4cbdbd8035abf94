/*
 * Walks a commodity's path from its category to its detail screen and into the cart, as alice
 * against the test server. The badge, the server's cart quantity and its list of lines are checked
 * after each add. Because the adds and the badge refresh are asynchronous, each check polls until
 * both sides agree. Covers a plain add, an add with specs, a refused add for a sold-out commodity,
 * and choosing between specs where a sold-out one cannot be picked.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.newmall.MallCommodityCategoryActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.mall3.myorder.view.Dialogt_Activity;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;

/**
 * A commodity of a category: its detail, then "add to cart" puts it into the user's cart (of the
 * spec chosen, for a commodity with specs); the badge counts the cart's items.
 */
@LoggedIn("alice")
public class CommodityTest extends ServerCase {
    /** Opens the second jade commodity (the pendant) from its category. */
    private Merchandise_FragmentActivity openPendant() throws Exception {
        // The category is opened by the MALL_SPECIAL_ID extra; its list must show all three
        // commodities before a row is clicked.
        MallCommodityCategoryActivity category = TestUtil.start(new Intent()
                .putExtra("MALL_SPECIAL_ID", 1), MallCommodityCategoryActivity.class).get();
        final ListView products = (ListView) category.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(products) == 3);
        // The header count plus one is the second row, the pendant; clicking the built row view
        // starts the detail screen, which TestUtil.open then returns.
        products.getAdapter().getView(products.getHeaderViewsCount() + 1, null, products).performClick();
        return TestUtil.open(category, Merchandise_FragmentActivity.class).get();
    }

    @Test
    public void detail() throws Exception {
        final Merchandise_FragmentActivity detail = openPendant();
        TestUtil.waitFor(() -> "Jade pendant".equals(text(detail, R.id.tv_merchandise_name)));
        // The price is shown with the fullwidth yen sign in front of the amount.
        assertEquals("\uffe5399.00", text(detail, R.id.tv_merchandise_price));
        assertEquals("Carved jade leaf on a silver chain.", text(detail, R.id.tv_merchandise_detail));
        TestUtil.waitFor(() -> "2".equals(text(detail, R.id.merchandise_bottom_tv_shoppingcartCount))); // the cart's count, answered too
    }

    /** Two adds (the pendant, then the bracelet's first spec): the badge follows the cart's count. */
    @Test
    public void addToCart() throws Exception {
        final Merchandise_FragmentActivity detail = openPendant();
        TestUtil.waitFor(() -> "2".equals(text(detail, R.id.merchandise_bottom_tv_shoppingcartCount))); // the seed's two pearl earrings
        detail.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        // Both conditions sit in one wait, so it keeps polling until the server's total quantity
        // (2 + 1 = 3) and the badge have both caught up.
        TestUtil.waitFor(() -> TestUtil.api("mall/cart/list").getInt("quantity") == 3 && "3".equals(text(detail, R.id.merchandise_bottom_tv_shoppingcartCount)));
        detail.findViewById(R.id.merchandise_bottom_bt_shoppingcart).performClick();
        // The cart button must lead on to the cart screen.
        TestUtil.next(detail, ShoppingCartActivity.class);

        // The bracelet is opened directly by its commodityId. Waiting for its three spec views
        // makes sure the specs have loaded before buy is pressed.
        final Merchandise_FragmentActivity bracelet = TestUtil.start(new Intent()
                .putExtra("commodityId", 14), Merchandise_FragmentActivity.class).get();
        TestUtil.waitFor(() -> ((LinearLayout) bracelet.findViewById(R.id.ll_merchandise_specs)).getChildCount() == 3);
        bracelet.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        // The badge goes from 3 to 4 after one more item.
        TestUtil.waitFor(() -> "4".equals(text(bracelet, R.id.merchandise_bottom_tv_shoppingcartCount)));
        TestUtil.waitFor(() -> TestUtil.api("mall/cart/list").getInt("quantity") == 4);
        // Three separate lines: the earrings, the pendant and the bracelet.
        assertEquals(3, TestUtil.api("mall/cart/list").getJSONArray("records").length());
    }

    /** The sold-out ring: the server refuses the add, and the badge keeps the cart's count. */
    @Test
    public void refusedAdd() throws Exception {
        final Merchandise_FragmentActivity ring = TestUtil.start(new Intent()
                .putExtra("commodityId", 13), Merchandise_FragmentActivity.class).get();
        // Waiting for the loaded count first keeps the later check from comparing against the
        // badge's text before the count has loaded.
        TestUtil.waitFor(() -> "2".equals(text(ring, R.id.merchandise_bottom_tv_shoppingcartCount)));
        ring.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        TestUtil.waitForToast("库存不足");
        // After the refusal the badge still shows the seed's 2.
        assertEquals("2", text(ring, R.id.merchandise_bottom_tv_shoppingcartCount));
    }

    /** The bracelet's specs chosen in turn (the sold-out one cannot be): the last one goes into the cart; another spec chosen after goes in too. */
    @Test
    public void specsChosenInTurn() throws Exception {
        final Merchandise_FragmentActivity detail = TestUtil.start(new Intent()
                .putExtra("commodityId", 14), Merchandise_FragmentActivity.class).get();
        final LinearLayout specs = (LinearLayout) detail.findViewById(R.id.ll_merchandise_specs);
        TestUtil.waitFor(() -> specs.getChildCount() == 3);
        assertEquals("10 mm", ((TextView) specs.getChildAt(1)).getText().toString());
        // Specs are clicked left to right. The click on the sold-out third one must leave the
        // selection on the second.
        specs.getChildAt(0).performClick();
        specs.getChildAt(1).performClick();
        specs.getChildAt(2).performClick(); // 12 mm is sold out
        assertTrue(specs.getChildAt(1).isSelected());
        assertFalse(specs.getChildAt(2).isSelected());
        // This button starts the stock dialog screen; TestUtil.texts gathers the texts of every
        // view under its window.
        detail.findViewById(R.id.bt_oi).performClick();
        Dialogt_Activity stock = TestUtil.open(detail, Dialogt_Activity.class).get();
        assertTrue(TestUtil.texts(stock.getWindow().getDecorView()).contains("库存 2")); // what is left of 10 mm

        detail.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        // A second line (earrings plus the bracelet) shows that the add used the selected 10 mm
        // spec.
        TestUtil.waitFor(() -> TestUtil.api("mall/cart/list").getJSONArray("records").length() == 2);
        // Lines are read in the order they were added, so index 1 is the bracelet line just added.
        assertEquals(142, TestUtil.api("mall/cart/list").getJSONArray("records").getJSONObject(1).getInt("attributeGroupId")); // 10 mm

        // Picking 8 mm after the add and buying again makes a third line rather than changing the
        // second.
        specs.getChildAt(0).performClick();
        detail.findViewById(R.id.merchandise_bottom_bt_buy).performClick();
        TestUtil.waitFor(() -> TestUtil.api("mall/cart/list").getJSONArray("records").length() == 3);
        assertEquals(141, TestUtil.api("mall/cart/list").getJSONArray("records").getJSONObject(2).getInt("attributeGroupId")); // 8 mm
    }

    /**
     * Reads a view's text by id; the view must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
