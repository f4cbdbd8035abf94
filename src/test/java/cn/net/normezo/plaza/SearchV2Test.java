/*
 * Tests the newer search screen, started directly rather than from the main screen. search starts
 * a fresh instance, types the keyword and presses search. The first test shows that a searched
 * keyword outlives its activity: a new instance lists it in the history, and clicking it searches
 * again. The second test expects the no-results message, and checks that an empty keyword starts
 * no search.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.newsearch.NewSearchIndexActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.ServerCase;

/** The second generation's post search (logged in as bob): the keywords searched before, then the posts found. */
public class SearchV2Test extends ServerCase {

    private static NewSearchIndexActivity search(String keyword) {
        NewSearchIndexActivity search = TestUtil.start(NewSearchIndexActivity.class).get();
        ((EditText) search.findViewById(R.id.keyword)).setText(keyword);
        search.findViewById(R.id.searchBtn).performClick();
        return search;
    }

    @Test
    public void aKeywordFindsPostsAndStaysInTheHistory() throws Exception {
        NewSearchIndexActivity first = search("珍珠");
        AbsListView found = waitForRow(first.findViewById(R.id.container), "我的珍珠耳环");
        clickRow(found, "我的珍珠耳环");
        assertEquals(5, TestUtil.next(first, ActivityPostDetails.class).getIntExtra("postId", 0));
        // Finishing the first screen shows that the history kept below does not depend on that
        // instance.
        first.finish();

        NewSearchIndexActivity again = TestUtil.start(NewSearchIndexActivity.class).get();
        // A fresh instance shows the earlier keyword in the same container that later holds the
        // results.
        AbsListView history = waitForRow(again.findViewById(R.id.container), "珍珠");
        clickRow(history, "珍珠");
        assertEquals("珍珠", ((EditText) again.findViewById(R.id.keyword)).getText().toString());
        waitForRow(again.findViewById(R.id.container), "我的珍珠耳环");
    }

    @Test
    public void aKeywordWithoutPostsSaysSoAndAnEmptyOneIsIgnored() throws Exception {
        NewSearchIndexActivity none = search("diamond");
        final View root = none.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("没有找到和\"diamond\"相关的帖子"));

        NewSearchIndexActivity empty = search("");
        // An empty keyword leaves the history on screen, still holding diamond from the search
        // before.
        waitFor(() -> texts(empty.getWindow().getDecorView()).contains("diamond"));
        // No fragment tagged "searchResult" was added, so no search ran.
        assertNull(empty.getSupportFragmentManager().findFragmentByTag("searchResult"));
    }
}
