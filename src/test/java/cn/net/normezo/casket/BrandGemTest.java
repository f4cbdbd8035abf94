/*
 * Exercises the gem label picker. The list loads from the server with index-letter rows mixed in
 * among the labels, a side index lists the letters, and the search box filters the same list in
 * place. The chosen label is returned with result code 303 and is remembered, so a fresh picker
 * shows it in a grid inside the list's header. rows() reads LabelItem names after the header
 * views, and rowsOf() reads every item of any adapter view as text.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.casket.entity.LabelItem;

/** Picking a gem (or brand) label: the labels by index letter, a search, a search that finds none, the one chosen offered first next time. */
@LoggedIn("alice")
public class BrandGemTest extends ServerCase {
    /**
     * Starts at the header count because header views come before the label rows. Index letters
     * are LabelItems too, so a loaded list reads "F|翡翠|Z|珍珠".
     */
    private static String rows(ListView list) {

        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? "|" : "").append(((LabelItem) list.getAdapter().getItem(i)).getCnName());
        }
        return sb.toString();
    }

    /**
     * The BRAND_OR_TYPE extra picks which label set loads; these tests pass LabelItem.GEM.
     */
    private static BrandGemActivity open(int brandOrType) {
        return TestUtil.start(new Intent().putExtra("BRAND_OR_TYPE", brandOrType), BrandGemActivity.class).get();
    }

    @Test
    public void pickAGem() throws Exception {
        BrandGemActivity a = open(LabelItem.GEM);
        final ListView list = (ListView) a.findViewById(R.id.lv_brand_type);
        // Loading is asynchronous, so the test waits for the exact flattened text rather than a
        // row count.
        TestUtil.waitFor(() -> rows(list).equals("F|翡翠|Z|珍珠")); // as loaded, under the index letters
        assertEquals("F|Z", rowsOf((ListView) a.findViewById(R.id.lv_char)));
        EditText search = (EditText) a.findViewById(R.id.et_search);
        assertEquals("搜索宝石", search.getHint().toString());

        // With an empty search box, OK only raises a toast and the picker stays open.
        a.findViewById(R.id.tv_title_ok).performClick(); // nothing typed
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        search.setText("钻");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_root_view).getVisibility());
        assertEquals("没有找到这种宝石，可以直接使用输入的名称", ((TextView) a.findViewById(R.id.tv_empty_desc)).getText().toString());
        // A lone space counts as no query: the whole grouped list returns and the empty view hides
        // again.
        search.setText(" ");
        assertEquals("F|翡翠|Z|珍珠", rows(list)); // the whole list again, under its index letters
        assertEquals(View.GONE, a.findViewById(R.id.empty_root_view).getVisibility());
        // A match hides the empty view and drops the letter rows, leaving only the matching
        // labels.
        search.setText("珍");
        assertEquals(View.GONE, a.findViewById(R.id.empty_root_view).getVisibility());
        assertEquals("珍珠", rows(list));
        // The position is offset by the header count, so the first label row is clicked and not
        // the header.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(303, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Joins the four result extras so one assertion checks name, id, type and the flag. A
        // missing extra would show up as its default, 0 or true.
        assertEquals("珍珠|42|2|false", result.getStringExtra("brand_name_type") + "|" + result.getIntExtra("label_id", 0) + "|"
                + result.getIntExtra("label_type", 0) + "|" + result.getBooleanExtra("is_brand_or_type", true));

        BrandGemActivity again = open(LabelItem.GEM); // the gem chosen is offered in the list's head
        ListView list2 = (ListView) again.findViewById(R.id.lv_brand_type);
        // Adapter position 0 is the header view, a ViewGroup whose second child is the grid of
        // earlier picks.
        android.view.ViewGroup head = (android.view.ViewGroup) list2.getAdapter().getView(0, null, list2);
        assertEquals("珍珠", rowsOf((android.widget.GridView) head.getChildAt(1)));
    }

    private static String rowsOf(android.widget.AbsListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? "|" : "").append(list.getAdapter().getItem(i));
        }
        return sb.toString();
    }
}
