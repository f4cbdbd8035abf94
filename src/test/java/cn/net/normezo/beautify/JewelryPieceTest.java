/*
 * Covers the older piece screen, opened by jewelryId: its picture index, attribute rows, the
 * stylist's word, the review-status marker, the buy area and the wish button. Piece 1 has shop
 * commodities, piece 3 has a single outside item, and piece 99 does not exist. Buying is checked
 * through the next activity the screen starts.
 */
package cn.net.normezo.beautify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.activity.jewelry.storehouse.JewelryInfoActivity;
import cn.net.normezo.ui.view.JewelryAttributeView;

/** A piece of the jewellery library on the first-generation screen: pictures, attributes, a stylist's word, where to buy it, the wish button. */
@LoggedIn("alice")
public class JewelryPieceTest extends ServerCase {
    private static JewelryInfoActivity open(int jewelryId) {
        return TestUtil.start(new Intent().putExtra("jewelryId", jewelryId), JewelryInfoActivity.class).get();
    }

    /**
     * Each attribute view holds a name text and a value text; this reads the value inside the
     * attribute view with the given id.
     */
    private static String value(JewelryInfoActivity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.view_tv_AttributeLabelValue)).getText().toString();
    }

    @Test
    public void pieceWithShopCommodities() throws Exception {
        final JewelryInfoActivity a = open(1);
        final TextView name = (TextView) a.findViewById(R.id.tvJewelryName);
        TestUtil.waitFor(() -> "翡翠手镯".equals(name.getText().toString()));
        // 1/1 means a single picture, shown at its first position.
        assertEquals("1/1", ((TextView) a.findViewById(R.id.tv_img_index)).getText().toString());
        assertEquals("品牌", ((TextView) ((JewelryAttributeView) a.findViewById(R.id.brandView)).findViewById(R.id.view_tv_AttributeLabelName)).getText().toString());
        assertEquals("花蜜原创|翡翠|3800|手镯", value(a, R.id.brandView) + "|" + value(a, R.id.materialsView) + "|"
                + value(a, R.id.priceView) + "|" + value(a, R.id.jewelryTypeView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_evaluations).getVisibility());
        assertEquals("日常百搭的一只手镯", ((TextView) a.findViewById(R.id.tv_stylist_evaluation)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.title_jewelry_info__title_tv_status).getVisibility());

        // where to buy: the shop's two commodities; the first one bought as shown, then the second one chosen and bought
        final RecyclerView commodities = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The commodity list fills asynchronously; once the second holder exists, both commodities
        // are bound.
        TestUtil.waitFor(() -> commodities.findViewHolderForAdapterPosition(1) != null);
        // With nothing chosen yet, buy uses the first commodity, id 11.
        a.findViewById(R.id.btnBuy).performClick();
        assertEquals(11, shadowOf(a).getNextStartedActivity().getIntExtra("commodityId", 0));
        // Choosing a commodity replaces the one shown in the buy area, so the next buy uses id 12.
        commodities.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Jade pendant", ((TextView) a.findViewById(R.id.buy_commodity_list_layout).findViewById(R.id.tvTitle)).getText().toString());
        a.findViewById(R.id.btnBuy).performClick();
        assertEquals(12, shadowOf(a).getNextStartedActivity().getIntExtra("commodityId", 0));

        a.findViewById(R.id.next_2).performClick(); // the wish button
        TestUtil.waitFor(() -> "已加入心愿单".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap must not add the piece again; the toast changes to say it is already on the
        // list.
        a.findViewById(R.id.next_2).performClick(); // once more: already there
        TestUtil.waitFor(() -> "已在心愿单中".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The Taobao item takes the place of the shop's commodities. */
    @Test
    public void pieceSoldOnTaobao() throws Exception {
        final JewelryInfoActivity a = open(3);
        final View single = a.findViewById(R.id.buy_commodity_one);
        TestUtil.waitFor(() -> single.getVisibility() == View.VISIBLE);
        // The single outside item takes the place of the shop list, which holds exactly one entry
        // here.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Akoya 珍珠项链", ((TextView) single.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_jewelry_info__title_tv_status).getVisibility()); // not reviewed yet
        assertEquals(View.GONE, a.findViewById(R.id.rl_evaluations).getVisibility());
        // Buying this item sends its web address rather than a commodity id.
        single.findViewById(R.id.btnBuy).performClick();
        assertEquals("https://item.taobao.com/item.htm?id=3001", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void unknownPiece() throws Exception {
        open(99);
        // An unknown id must end in the not-found toast.
        TestUtil.waitFor(() -> "没有这件首饰".equals(ShadowToast.getTextOfLatestToast()));
    }
}
