/*
 * Tests four plaza section fragments, each hosted in a bare FragmentActivity. Where a section
 * waits on its model, the test triggers the load itself. cell lays out a RecyclerView at a fixed
 * size so that the cell at a given position exists, and text reads that cell's label. Each test
 * then waits for the items, checks a label, taps cells, and reads the activity each tap asked for.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.activity.plaza.SameCommodityRecommendActivity;
import cn.net.normezo.activity.plaza.celerity.CelebritySameRecommendFragment;
import cn.net.normezo.activity.plaza.designer.DesignerBrandListFragment;
import cn.net.normezo.activity.plaza.designer.DesignerListActivity;
import cn.net.normezo.activity.plaza.designer.OriginalActivity;
import cn.net.normezo.activity.plaza.designer.PastWinningWorksFragment;
import cn.net.normezo.activity.plaza.designer.PlazaDesignerListFragment;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.model.AppModel;

/**
 * The second generation's plaza sections (no screen of the program hosts them: each is shown in a
 * plain activity, and asks its model as its host would): two or more items, a tap opens one.
 */
public class PlazaSectionsTest extends ServerCase {

    /**
     * commitNow adds the fragment synchronously, so its views can be found as soon as host
     * returns.
     */
    private static FragmentActivity host(Fragment section) {
        FragmentActivity a = TestUtil.start(FragmentActivity.class).get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section).commitNow();
        return a;
    }

    /** The cell of a strip at this position (the strip laid out first). */
    private static View cell(RecyclerView strip, int position) {
        // A RecyclerView binds cells only during layout. Measuring exactly 1200 wide and at most
        // 400 high, then laying out, makes the cells that fit exist.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out,
        // which would throw here.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1200, 400);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell) {
        // Every cell checked in these tests carries its label in strip_text.
        return ((TextView) cell.findViewById(R.id.strip_text)).getText().toString();
    }

    @Test
    public void celebritiesSameStyleCommodities() throws Exception {
        FragmentActivity a = host(new CelebritySameRecommendFragment());
        // The fragment shows what the model loads, so the test asks the model itself. The type
        // string passed here is the one the last cell later sends as mall_type.
        AppModel.INSTANCE.plazaModel().getSomeSameCommodityRecommend("红人搭配推荐");
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.sameRecommendRecyclerView);
        // The three items are two commodities followed by a 更多 cell at the end.
        TestUtil.waitFor(() -> strip.getAdapter().getItemCount() == 3);
        // The section is expected to become visible once items exist.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutSameRecommend).getVisibility());
        assertEquals("Pearl earrings", text(cell(strip, 1)));
        cell(strip, 1).performClick();
        assertEquals(21, TestUtil.next(a, Merchandise_FragmentActivity.class).getIntExtra("commodityId", 0));
        assertEquals("更多", text(cell(strip, 2)));
        cell(strip, 2).performClick();
        assertEquals("红人搭配推荐", TestUtil.next(a, SameCommodityRecommendActivity.class).getStringExtra("mall_type"));
    }

    @Test
    public void designerBrands() throws Exception {
        FragmentActivity a = host(new DesignerBrandListFragment());
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerViewBrand);
        TestUtil.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("花蜜原创", text(cell(grid, 2)));
        cell(grid, 2).performClick();
        // Position 2 is the brand 花蜜原创, whose designer is user 3.
        assertEquals(3, TestUtil.next(a, NewProfileActivity.class).getIntExtra("userId", 0));
        // a brand of no designer of the app leads nowhere
        cell(grid, 0).performClick();
        // Position 0 is a brand with no designer in the app, so its tap must start nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void designersWorks() throws Exception {
        FragmentActivity a = host(new PastWinningWorksFragment());
        AppModel.INSTANCE.plazaModel().loadOriginalWorks();
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.recyclerViewWorks);
        // The four items are three works followed by a last cell that leads to the full
        // OriginalActivity list.
        TestUtil.waitFor(() -> strip.getAdapter().getItemCount() == 4);
        assertEquals("Carving styles\nDave", text(cell(strip, 1)));
        cell(strip, 1).performClick();
        assertEquals(8, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));
        cell(strip, 3).performClick();
        TestUtil.next(a, OriginalActivity.class);
    }

    @Test
    public void designersByTab() throws Exception {
        FragmentActivity a = host(new PlazaDesignerListFragment());
        AppModel.INSTANCE.plazaModel().loadPlazaDesignerList();
        final View container = a.findViewById(R.id.layoutContainer);
        // The first of the three designers of all types is Alice.
        assertEquals("Alice  珠宝设计师", TestUtil.rows(TestUtil.waitForList(container, 3)).split("\\|")[0]);

        RecyclerView types = (RecyclerView) a.findViewById(R.id.recyclerViewType);
        assertEquals("银饰设计师", text(cell(types, 1)));
        // Tapping the 银饰设计师 type cell replaces the list with the one designer of that type, Dave,
        // user 4.
        cell(types, 1).performClick();
        ListView silver = TestUtil.waitForList(container, 1);
        assertEquals("Dave  银饰设计师", TestUtil.rows(silver));
        silver.performItemClick(null, 0, 0);
        assertEquals(4, TestUtil.next(a, NewProfileActivity.class).getIntExtra("userId", 0));

        a.findViewById(R.id.tvAll).performClick();
        // tvAll opens the full list with type 0. The default of -1 makes a missing extra fail
        // instead of passing as 0.
        assertEquals(0, TestUtil.next(a, DesignerListActivity.class).getIntExtra("designerTypeId", -1));
    }
}
