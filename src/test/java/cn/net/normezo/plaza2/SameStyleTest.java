/*
 * Starts the same-style list for the 明星同款 kind, waits until its two commodities load, and checks
 * that the first adapter item is the Jade ring.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.plaza.SameCommodityRecommendActivity;

/** Same-style commodities of a kind of post: the mall's pieces recommended for it. */
public class SameStyleTest extends ServerCase {
    @Test
    public void listsSameStyleCommodities() throws Exception {
        // The kind is passed twice, as mall_type and as MALL_SPECIAL_NAME, both set to 明星同款.
        SameCommodityRecommendActivity a = TestUtil.start(new Intent()
                .putExtra("mall_type", "明星同款").putExtra("MALL_SPECIAL_NAME", "明星同款"), SameCommodityRecommendActivity.class).get();
        final ListView list = (ListView) a.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        // Adapter positions include headers, so the header count is the index of the first
        // commodity.
        MallSpecialItemInfo first = (MallSpecialItemInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Jade ring", first.getName());
    }
}
