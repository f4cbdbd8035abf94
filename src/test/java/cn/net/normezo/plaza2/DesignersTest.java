/*
 * Covers the designer list and the original-works list. designersByType waits for all three
 * designers, opens the title's type dropdown and picks one type. It then waits for the narrowed
 * list of two and checks that a designer row opens that user's profile. originalWorks checks the
 * second work's row and the post id that row opens.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.activity.plaza.designer.DesignerListActivity;
import cn.net.normezo.activity.plaza.designer.OriginalActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.ui.SwitchFragmentTitle;

/** Designers: all of them, then one type from the title's dropdown, a designer's home; original works. */
public class DesignersTest extends ServerCase {
    @Test
    public void designersByType() throws Exception {
        DesignerListActivity a = TestUtil.start(DesignerListActivity.class).get();
        // waitForList polls until a list with the given row count is found under the container,
        // then returns that list.
        TestUtil.waitForList(a.findViewById(R.id.layoutContainer), 3);
        ((SwitchFragmentTitle) a.findViewById(R.id.view_title)).getTitleView().performClick();
        // The dropdown is a PopupWindow held in the private field popupWindow, so it is reached by
        // reflection. Renaming that field breaks this test.
        java.lang.reflect.Field f = DesignerListActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        ListView types = (ListView) ((PopupWindow) f.get(a)).getContentView();
        // "✓" marks the selected type, which starts as 全部设计师. Position 1 is therefore 珠宝设计师.
        assertEquals("✓ 全部设计师|珠宝设计师|银饰设计师|独立设计师", TestUtil.rows(types));
        types.performItemClick(null, 1, 0);
        ListView designers = TestUtil.waitForList(a.findViewById(R.id.layoutContainer), 2);
        // The second designer row is compared up to its first "\n", which covers name, type and
        // fan count.
        assertEquals("Carol 珍珠  珠宝设计师  粉丝 2", TestUtil.rows(designers).split("\\|")[1].split("\n")[0]);
        // Position 1 here is Carol, the row just checked, whose user id is 3.
        designers.performItemClick(null, 1, 0);
        assertEquals(3, TestUtil.next(a, NewProfileActivity.class).getIntExtra("userId", 0));
    }

    @Test
    public void originalWorks() throws Exception {
        OriginalActivity a = TestUtil.start(OriginalActivity.class).get();
        ListView works = TestUtil.waitForList(a.findViewById(R.id.original_frt), 3);
        // Each work row shows its title and author on two lines. The second row is expected to
        // open post 8.
        assertEquals("Carving styles\nDave", TestUtil.rows(works).split("\\|")[1]);
        works.performItemClick(null, 1, 0);
        assertEquals(8, TestUtil.next(a, ActivityPostDetails.class).getIntExtra("postId", 0));
    }
}
