/*
 * Tests the brand screens, started directly. The brand list opens a brand's pieces by "brand_id".
 * The pieces are reordered through the sort bar, read from a private field, and narrowed by type
 * through its dialog. The A–Z bar is checked in both directions, letter to list and scroll to
 * letter, on a list measured and laid out by hand. Another test covers a layout done before the
 * server answers, and the last opens a commenter's profile.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.discover.BrandCommentListActivity;
import cn.net.normezo.activity.discover.BrandDetailActivity;
import cn.net.normezo.activity.plaza.BrandListActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.ui.pullload.NectarListView;

/** Brands: the list opens a brand; its pieces newest first, most wanted first, then of one type; its comments. */
public class BrandsTest extends ServerCase {
    @Test
    public void brandListToBrandPieces() throws Exception {
        BrandListActivity a = TestUtil.start(BrandListActivity.class).get();
        final ListView brands = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rows(brands).contains("N  花蜜原创"));
        // The index is taken among the data rows, so the header count is added to get the list
        // position to click.
        int row = java.util.Arrays.asList(TestUtil.rows(brands).split("\\|")).indexOf("N  花蜜原创");
        brands.performItemClick(null, brands.getHeaderViewsCount() + row, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        // 33 is the id of the brand found above, the same id used for its comments.
        assertEquals(33, open.getIntExtra("brand_id", 0));

        BrandDetailActivity b = TestUtil.start(open, BrandDetailActivity.class).get();
        final ListView pieces = ((NectarListView) b.findViewById(R.id.view_listview)).getListView();
        // Also waits for the header's text, so the header has loaded as well as the pieces.
        TestUtil.waitFor(() -> TestUtil.rows(pieces).startsWith("复古银耳钉\n花蜜原创 · 耳饰|翡翠吊坠")
                && TestUtil.viewWithText(pieces, "Normezo Design") != null);
        // headerSortTitle is private, so it is read by reflection.
        java.lang.reflect.Field f = BrandDetailActivity.class.getDeclaredField("headerSortTitle");
        f.setAccessible(true);
        ViewGroup bar = (ViewGroup) f.get(b); // the order bar over the pieces
        bar.getChildAt(1).performClick(); // 最热
        TestUtil.waitFor(() -> TestUtil.rows(pieces).startsWith("复古银耳钉\n花蜜原创 · 耳饰|翡翠手镯"));
        bar.getChildAt(2).performClick(); // 分类
        // Running the main looper lets the type dialog be shown before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 0); // 手镯
        // equals, not startsWith: after the type is chosen, exactly one piece remains.
        TestUtil.waitFor(() -> TestUtil.rows(pieces).equals("翡翠手镯\n花蜜原创 · 手镯"));
    }

    /** The A–Z bar: a letter brings the list to the first brand whose index letter it is. */
    @Test
    public void indexLetterFindsItsBrand() throws Exception {
        BrandListActivity a = TestUtil.start(BrandListActivity.class).get();
        final ListView brands = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rows(brands).contains("N  花蜜原创"));
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.bar);
        // The bar has one child per letter from A, so 'N' - 'A' = 13 is the child for N.
        bar.getChildAt('N' - 'A').performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list's selection moves to the first brand filed under N.
        assertEquals("花蜜原创", ((LabelItem) brands.getItemAtPosition(brands.getSelectedItemPosition())).getCnName());
    }

    /** Scrolled down, the A–Z bar marks the letter of the first brand on view. */
    @Test
    public void scrollMarksTheFirstBrandsLetter() throws Exception {
        BrandListActivity a = TestUtil.start(BrandListActivity.class).get();
        final ListView brands = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rows(brands).contains("N  花蜜原创"));
        // Measured and laid out by hand at 480x200, so rows get real positions and the list can
        // scroll.
        brands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        brands.layout(0, 0, 480, 200); // a short screen: the header and a brand or two
        brands.scrollListBy(TestUtil.viewWithText(brands, "C  周大福").getTop() + 10); // the header off, 周大福 first on view
        // 'C' - 'A' = 2 is the bar child for C.
        assertTrue(((ViewGroup) a.findViewById(R.id.bar)).getChildAt('C' - 'A').isSelected());
    }

    /** The list laid out while the brands are still on their way: it shows them once they come. */
    @Test
    public void listLaidOutBeforeTheBrandsCome() throws Exception {
        final ListView brands;
        synchronized (server) { // the server answers only after this block
            // Start, measure and layout all happen while the server cannot answer, so the layout
            // runs on a list with no brands.
            BrandListActivity a = TestUtil.start(BrandListActivity.class).get();
            brands = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
            brands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            brands.layout(0, 0, 480, 800);
        }
        // The brands arrive after that empty layout and must still appear.
        TestUtil.waitFor(() -> TestUtil.rows(brands).contains("N  花蜜原创"));
    }

    @Test
    public void brandComments() throws Exception {
        // The comment list is started directly with the brand's id and name as extras.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BrandCommentListActivity.class).putExtra("id", 33).putExtra("name", "花蜜原创");
        BrandCommentListActivity a = TestUtil.start(open, BrandCommentListActivity.class).get();
        ListView comments = TestUtil.waitForList(a.findViewById(R.id.base_comment_frt), 2);
        // The first line of the joined rows holds the commenter's name and the comment.
        assertEquals("Dave：做工不错，价格偏高", TestUtil.rows(comments).split("\n")[0]);
        comments.performItemClick(null, 0, 0);
        // Item position 0 opens the commenter's profile, user 4.
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("userId", 0));
    }
}
