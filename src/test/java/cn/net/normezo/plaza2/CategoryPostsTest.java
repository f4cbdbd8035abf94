/*
 * Drives the category screen under Robolectric against the test server. openCategory starts the
 * category list in mode 3 and waits until the server's three categories have loaded. It then
 * clicks one row and starts, by hand, the activity that the click asked for. postsOfACategory
 * checks the category's posts as a list and then as a grid, and takes back a praise, which it
 * checks both on screen and through the server's API. categoryWithoutPosts checks the empty state.
 * Every check that depends on loading goes through TestUtil.waitFor, because the screens fill in
 * asynchronously.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.topic.newtopic.ActivityJewelryPostListByCategory;
import cn.net.normezo.activity.topic.newtopic.ActivityJewelryTypeList;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.ui.pullload.NectarListView;

/** A jewellery category opened from the categories: its posts as a list and as a grid, who praised it; a category without posts. */
public class CategoryPostsTest extends ServerCase {

    /**
     * Joins the titles of the adapter's JewelryData items with "|", so two posts give "A|B". A
     * list with no adapter yet yields "" instead of throwing, so the method can be polled inside
     * waitFor before loading finishes.
     */
    private static String titles(AbsListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? "|" : "").append(((JewelryData) list.getAdapter().getItem(i)).getTitle());
        }
        return sb.toString();
    }

    /** The category screen of the category row at position (the categories of mode 3). */
    private static ActivityJewelryPostListByCategory openCategory(int position) throws Exception {
        // Mode 3 is what selects the category rows; the same value is expected to be passed on in
        // the intent that a row click produces.
        ActivityJewelryTypeList t = TestUtil.start(new Intent().putExtra("mode", 3).putExtra("title", "首饰分类"), ActivityJewelryTypeList.class).get();
        final ListView categories = ((NectarListView) t.findViewById(R.id.view_listview)).getListView();
        // Waiting for the exact three rows makes sure the adapter is filled before the click. A
        // click made earlier would find no row to hit.
        TestUtil.waitFor(() -> TestUtil.rows(categories).equals("手镯  2件|耳饰  2件|项链  2件"));
        // Item positions count header views too, so the header count is added to reach the
        // position-th category row.
        categories.performItemClick(null, categories.getHeaderViewsCount() + position, 0);
        // Robolectric records the next activity but does not start it. The intent is taken from
        // the shadow so its extras can be checked before the screen is started from it.
        Intent open = shadowOf(t).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("mode", 0));
        return TestUtil.start(open, ActivityJewelryPostListByCategory.class).get();
    }

    @Test
    public void postsOfACategory() throws Exception {
        ActivityJewelryPostListByCategory a = openCategory(0);
        // The list view may not exist until the content loads, so it is null-checked before the
        // cast and the title comparison.
        TestUtil.waitFor(() -> a.findViewById(R.id.user_list) != null
                && titles((ListView) a.findViewById(R.id.user_list)).equals("Jade bangle sizing|Spring jade show"));
        final Button praise = (Button) a.findViewById(R.id.praiseBtn);
        final ViewGroup praisers = (ViewGroup) a.findViewById(R.id.layoutUsersList);
        // Waiting for the two praiser avatars makes sure the praise count has been loaded before
        // it is asserted.
        TestUtil.waitFor(() -> praisers.getChildCount() == 2);
        assertEquals("2", praise.getText().toString()); // carol and bob praised 手镯

        // Switching to the grid adds a second child to the container. The grid is the first child
        // of that second child, and the list, as child 0, is hidden.
        a.findViewById(R.id.imageViewGrid).performClick();
        final ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
        TestUtil.waitFor(() -> container.getChildCount() == 2
                && titles((GridView) ((ViewGroup) container.getChildAt(1)).getChildAt(0)).equals("Jade bangle sizing|Spring jade show"));
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());

        // The click toggles the logged-in user's praise off. The server's praise total for target
        // 51 must then fall from 2 to 1, matching the screen.
        praise.performClick(); // bob takes his praise back
        TestUtil.waitFor(() -> praisers.getChildCount() == 1);
        assertEquals("1", praise.getText().toString());
        assertEquals(1, TestUtil.api("praise/target/users", "targetType=2&targetId=51").getInt("total"));
    }

    @Test
    public void categoryWithoutPosts() throws Exception {
        ActivityJewelryPostListByCategory a = openCategory(1);
        // Position 1 is 耳饰, the second of the three category rows waited for in openCategory.
        assertEquals("耳饰", a.getCategoryTitle());
        TestUtil.waitFor(() -> TestUtil.viewWithText(a.findViewById(R.id.container), "这个分类还没有帖子") != null);
        // The empty-category message is shown while the posts list stays at zero rows.
        assertEquals(0, ((ListView) a.findViewById(R.id.user_list)).getCount());
    }
}
