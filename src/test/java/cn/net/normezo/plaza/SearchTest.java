/*
 * Tests the plaza's first search screen. It is opened from the search button on the plaza tab, and
 * one container shows first the keyword picker and then the posts found. One test picks a material
 * from the picker, which fills the keyword field and lists the matching posts. The other types a
 * keyword with no matches and expects the empty message.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.search.SearchIndexActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;

/** The plaza's search: keyword picker, typed keywords, the posts found. */
public class SearchTest extends ServerCase {
    private static SearchIndexActivity openSearch() throws Exception {
        ActivityMain main = main("main").get();
        tab(main, R.id.nav1, 0).getView().findViewById(R.id.searchBtn).performClick();
        return open(main, SearchIndexActivity.class).get();
    }

    @Test
    public void aMaterialFromThePickerFindsItsPosts() throws Exception {
        final SearchIndexActivity search = openSearch();
        search.findViewById(R.id.caizhi).performClick();
        // The picker's grid and, later, the results are both shown in R.id.container, so the same
        // id is waited on twice.
        GridView materials = (GridView) waitForRow(search.findViewById(R.id.container), "珍珠");
        clickRow(materials, "珍珠");

        assertEquals("珍珠", ((EditText) search.findViewById(R.id.keyword)).getText().toString());
        AbsListView found = waitForRow(search.findViewById(R.id.container), "我的珍珠耳环");
        // Pearl care guide is absent from the results, so the search matches on more than the word
        // pearl appearing in a title.
        assertEquals(-1, rowOf(found, "Pearl care guide"));
        clickRow(found, "我的珍珠耳环");
        // 5 is the server's id for the matching post, passed as "postId".
        assertEquals(5, TestUtil.next(search, ActivityPostDetails.class).getIntExtra("postId", 0));
    }

    @Test
    public void aTypedKeywordWithoutPostsSaysSo() throws Exception {
        final SearchIndexActivity search = openSearch();
        ((EditText) search.findViewById(R.id.keyword)).setText("diamond");
        search.findViewById(R.id.searchBtn).performClick();
        final View root = search.getWindow().getDecorView();
        // The empty message quotes the keyword back, so it also checks that the typed text was the
        // one searched.
        waitFor(() -> texts(root).contains("没有找到和\"diamond\"相关的帖子"));
    }
}
