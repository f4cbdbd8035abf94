/*
 * Starts the celebrity list and waits until the server's three rows load. It then checks the first
 * row's text and confirms that clicking that row asks for NewProfileActivity with the user's id,
 * 3.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.activity.plaza.celerity.CelebrityListActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** Celebrities: the list comes from the server; a row opens that user's profile. */
public class CelebritiesTest extends ServerCase {
    @Test
    public void listsCelebritiesAndOpensOne() throws Exception {
        CelebrityListActivity a = TestUtil.start(CelebrityListActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        // The rows arrive asynchronously, so the count is polled instead of being read once.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 3);
        assertEquals("Carol 珍珠  珍珠收藏家", TestUtil.rows(list).split("\\|")[0]);
        // The header count is the position of the first data row, so this clicks Carol's row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(3, TestUtil.next(a, NewProfileActivity.class).getIntExtra("userId", 0));
    }
}
