package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.newplaza.CollegePostListActivity;
import cn.net.normezo.activity.media.PureVideoPostActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** College videos: newest first from the server, with their praise state; a row opens the post. */
@LoggedIn("carol")
public class CollegeVideosTest extends ServerCase {
    @Test
    public void listsVideosAndOpensOne() throws Exception {
        CollegePostListActivity a = TestUtil.start(CollegePostListActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 3);
        assertEquals("Measure the widest part of the hand.  02:45", TestUtil.rows(list).split("\\|")[0].split("\n")[0]);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(11, TestUtil.next(a, PureVideoPostActivity.class).getIntExtra("postId", 0));
    }
}
