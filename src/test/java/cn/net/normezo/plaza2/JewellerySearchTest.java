/*
 * searchesAHotTag waits for the hot tags and clicks the first one, which fills the keyword box and
 * lists two matching pieces. It then opens the second piece and checks the detail intent.
 * categoryNarrowedToABrand opens the 手镯 category, checks its brand index, and picks one brand to
 * narrow the pieces.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.discover.JewelryListByTypeActivity;
import cn.net.normezo.activity.discover.search.SearchIndexActivity;

/** The jewellery search (a hot tag searched, a piece opened); a category's pieces narrowed to a brand. */
public class JewellerySearchTest extends ServerCase {
    @Test
    public void searchesAHotTag() throws Exception {
        SearchIndexActivity a = TestUtil.start(SearchIndexActivity.class).get();
        final View container = a.findViewById(R.id.containerView);
        // The list under the container is looked up again on every poll and every use because it
        // can be absent at first and is replaced when results come in. Keeping the first one found
        // would leave a stale reference.
        TestUtil.waitFor(() -> TestUtil.findList(container) != null && TestUtil.rows(TestUtil.findList(container)).startsWith("# 翡翠"));
        TestUtil.findList(container).performItemClick(null, 0, 0);
        assertEquals("翡翠", ((EditText) a.findViewById(R.id.keyword)).getText().toString());
        TestUtil.waitFor(() -> TestUtil.rows(TestUtil.findList(container)).equals("翡翠手镯\n花蜜原创 · 手镯|翡翠吊坠\n花蜜原创 · 项链"));
        TestUtil.findList(container).performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The class is compared by its name string, so this test has no compile-time dependency on
        // it.
        assertEquals("cn.net.normezo.activity.jewelry.storehouse.JewelryInfoNewActivity", detail.getComponent().getClassName());
        // Position 1 is the second result, 翡翠吊坠, whose jewellery id is 2.
        assertEquals(2, detail.getIntExtra("jewellery_id", 0));
    }

    @Test
    public void categoryNarrowedToABrand() throws Exception {
        JewelryListByTypeActivity a = TestUtil.start(new Intent().putExtra("id", 51).putExtra("title", "手镯"), JewelryListByTypeActivity.class).get();
        final View content = a.findViewById(R.id.contentView);
        TestUtil.waitFor(() -> TestUtil.rows(TestUtil.findList(content)).equals("翡翠手镯\n花蜜原创 · 手镯|足金手镯\n周大福 · 手镯"));
        ListView brands = (ListView) a.findViewById(R.id.listViewBrand);
        // The brand list mixes letter headers with brands: 全部品牌 at 0, the header C at 1, then 周大福
        // at 2.
        assertEquals("全部品牌|C|C  周大福|N|N  花蜜原创", TestUtil.rows(brands));
        // Position 2 picks 周大福, so only 足金手镯 should remain.
        brands.performItemClick(null, 2, 0);
        TestUtil.waitFor(() -> TestUtil.rows(TestUtil.findList(content)).equals("足金手镯\n周大福 · 手镯"));
    }
}
