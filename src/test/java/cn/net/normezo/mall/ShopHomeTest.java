/*
 * Checks the shop's browsing screens against the test server for alice: the home list of banners
 * and categories, a category's full list, a special offer's page, the same-style recommendations
 * and the first-generation shop list. Rows are taken from adapters with getView. The horizontal
 * RecyclerView strips inside those rows are measured and laid out by hand so that their children
 * exist. Each click is followed to the activity it opens, whose intent extras are checked.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.MallHomeActivity;
import cn.net.normezo.activity.mall2.newmall.MallCommodityCategoryActivity;
import cn.net.normezo.activity.mall2.special.MallSpecialInfoActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.mall3.shopping.ShopPing_FragmentActivity;
import cn.net.normezo.activity.plaza.star.StarSameCommodityRecommendActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/**
 * The shop home lists the seed's banners and categories; "more" on a category opens all of its
 * commodities, a banner the special offer or the commodity that it names. Special offers with the
 * same-style recommendations, and the first shop generation's list of all commodities.
 */
@LoggedIn("alice")
public class ShopHomeTest extends ServerCase {
    @Test
    public void homeAndCategory() throws Exception {
        MallHomeActivity home = TestUtil.start(MallHomeActivity.class).get();
        final ListView list = (ListView) home.findViewById(R.id.lv_mall_home);
        // The home list has two category rows past its headers.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        View jade = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        RecyclerView strip = (RecyclerView) jade.findViewById(R.id.commodity_horizontal_list_view_recyclerview);
        // A RecyclerView makes its item views only during layout, and this row is not attached to
        // a window, so it is measured and laid out at 2000 by 400 pixels, wide enough for all four
        // items.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 400);
        assertEquals(4, strip.getChildCount()); // three jade commodities and "more"
        // Index 3, after the three commodities, is the more item.
        strip.getChildAt(3).performClick();

        final MallCommodityCategoryActivity category = TestUtil.open(home, MallCommodityCategoryActivity.class).get();
        final ListView products = (ListView) category.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(products) == 3);
        ViewGroup row = (ViewGroup) products.getAdapter().getView(products.getHeaderViewsCount(), null, products);
        assertEquals("Jade bangle", ((android.widget.TextView) row.findViewById(R.id.tv_special_item_name)).getText().toString());
    }

    @Test
    public void bannersOpenWhatTheyName() throws Exception {
        MallHomeActivity home = TestUtil.start(MallHomeActivity.class).get();
        ListView list = (ListView) home.findViewById(R.id.lv_mall_home);
        // The banner view is the list's last header, at header count minus one; it is read before
        // any load has finished, so the test waits for its two banners.
        final ViewGroup banners = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        TestUtil.waitFor(() -> banners.getChildCount() == 2);
        TextView time = (TextView) banners.getChildAt(0).findViewById(R.id.view_favorable_banner_tv_time);
        assertEquals(true, time.getText().toString().endsWith(" 结束")); // on sale until 2030
        // The first banner names special offer 1 and the second names commodity 14; each is read
        // back from the opened activity's intent, with 0 as the value when the extra is missing.
        banners.getChildAt(0).performClick();
        assertEquals(1, TestUtil.open(home, MallSpecialInfoActivity.class).get().getIntent().getIntExtra("MALL_SPECIAL_ID", 0));
        banners.getChildAt(1).performClick();
        assertEquals(14, TestUtil.open(home, Merchandise_FragmentActivity.class).get().getIntent().getIntExtra("commodityId", 0));
    }

    /** A special offer's page: its title, its commodities and the cart's count; an unknown one fails. */
    @Test
    public void specialOffer() throws Exception {
        final MallSpecialInfoActivity special = TestUtil.start(new Intent().putExtra("MALL_SPECIAL_ID", 1), MallSpecialInfoActivity.class).get();
        final ListView products = ((NectarListView) special.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(products) == 2);
        assertEquals("春季翡翠特惠", ((TextView) special.findViewById(R.id.title)).getText().toString());
        // Position header count + 1 is the offer's second commodity.
        View row = products.getAdapter().getView(products.getHeaderViewsCount() + 1, null, products);
        assertEquals("Jade bead bracelet", ((TextView) row.findViewById(R.id.tv_special_item_name)).getText().toString());
        // The cart count is waited for on its own rather than asserted right after the rows.
        TestUtil.waitFor(() -> "2".equals(((TextView) special.findViewById(R.id.tv_num)).getText().toString()));
        // The special screen is closed before the unknown id 99 is opened.
        TestUtil.closeAll();

        // Id 99 names no offer, so the page ends on its fail view.
        MallSpecialInfoActivity unknown = TestUtil.start(new Intent().putExtra("MALL_SPECIAL_ID", 99), MallSpecialInfoActivity.class).get();
        final ViewGroup failed = (ViewGroup) unknown.findViewById(R.id.loadEmptyFailView);
        TestUtil.waitFor(() -> failed.getVisibility() == View.VISIBLE && failed.getChildAt(0).getVisibility() == View.GONE); // no more loading
    }

    /**
     * Delegates to TestUtil.rowCount without the null-adapter guard that MyOrdersTest's rows()
     * has.
     */
    private static int rows(ListView list) {
        return TestUtil.rowCount(list);
    }

    /** The special offers first ("查看全部" on one opens its commodities); loading more adds the same-style commodities after a blank row. */
    @Test
    public void sameStyleRecommendations() throws Exception {
        final StarSameCommodityRecommendActivity star = TestUtil.start(StarSameCommodityRecommendActivity.class).get();
        // One row, holding the special offer.
        TestUtil.waitFor(() -> rows(star.xListView) == 1);
        View offer = star.xListView.getAdapter().getView(star.xListView.getHeaderViewsCount(), null, star.xListView);
        RecyclerView strip = (RecyclerView) offer.findViewById(R.id.commodity_horizontal_list_view_recyclerview);
        // Laid out by hand for the same reason as on the home list, since the strip's items exist
        // only after layout.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 400);
        strip.getChildAt(2).performClick(); // after the offer's two commodities: 查看全部
        assertEquals(1, TestUtil.open(star, MallSpecialInfoActivity.class).get().getIntent().getIntExtra("MALL_SPECIAL_ID", 0));
        // onLoadMore is called directly in place of scrolling to the end.
        star.onLoadMore();
        // After loading more, the offer, a blank row and two same-style commodities make 4 rows,
        // so header count + 2 is the first of the commodities, the ring.
        TestUtil.waitFor(() -> rows(star.xListView) == 4);
        View ring = star.xListView.getAdapter().getView(star.xListView.getHeaderViewsCount() + 2, null, star.xListView);
        assertEquals("Jade ring", ((TextView) ring.findViewById(R.id.tv_special_item_name)).getText().toString());
    }

    @Test
    public void firstGenerationList() throws Exception {
        ActivityController<ShopPing_FragmentActivity> turned = TestUtil.start(ShopPing_FragmentActivity.class);
        turned.recreate(); // as a turn of the phone does: the page is made again
        ShopPing_FragmentActivity shop = turned.get();
        final ListView list = (ListView) shop.getSupportFragmentManager().getFragments().get(0).getView();
        // getCount and getView are called on the list's own adapter with no header offset, so 6
        // and 5 count any header views too.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 6);
        list.getAdapter().getView(5, null, list).performClick();
        // The sixth entry opens commodity 14.
        assertEquals(14, TestUtil.open(shop, Merchandise_FragmentActivity.class).get().getIntent().getIntExtra("commodityId", 0));
    }
}
