/*
 * Opens theme 3 and checks that its jewellery rows show each name with its brand and category, and
 * that a brands line lists both brands. It then builds one row view straight from the adapter and
 * checks the picture URI the image loader was given for it. Clicking that row must start the
 * jewellery page with the piece's id.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.discover.ThemeDetailActivity;
import cn.net.normezo.activity.jewelry.storehouse.JewelryInfoNewActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** A theme: its jewellery under its name (each piece with its picture, opening its page), with the brands of those pieces. */
public class ThemeTest extends ServerCase {
    @Test
    public void showsThemeJewellery() throws Exception {
        ThemeDetailActivity a = TestUtil.start(new Intent().putExtra("id", 3).putExtra("title", "手镯"), ThemeDetailActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rows(list).contains("足金手镯"));
        // Only the text from the first piece onward is compared, so header rows before it are
        // ignored; the expected string separates rows with "|" and the lines within a row with a
        // newline.
        assertEquals("翡翠手镯\n花蜜原创 · 手镯|足金手镯\n周大福 · 手镯", TestUtil.rows(list).substring(TestUtil.rows(list).indexOf("翡翠手镯")));
        assertNotNull(TestUtil.viewWithText(list, "相关品牌：花蜜原创、周大福"));

        // a piece shows its picture and opens its page
        int row = list.getHeaderViewsCount() + java.util.Arrays.asList(TestUtil.rows(list).split("\\|")).indexOf("翡翠手镯\n花蜜原创 · 手镯");
        // Passing a null convertView makes the adapter build a fresh row view, so its picture and
        // click can be checked without scrolling the list.
        View piece = list.getAdapter().getView(row, null, list);
        // The image loader keeps the URI it is loading into each ImageView, so the row's picture
        // request is checked without waiting for the download.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) piece.findViewById(R.id.jewelry_img)).contains("jewelry/j1.jpg"));
        piece.performClick();
        assertEquals(1, TestUtil.next(a, JewelryInfoNewActivity.class).getIntExtra("jewellery_id", 0));
    }
}
