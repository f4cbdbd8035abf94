package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.specialtopic.SpecialTopicActivity;
import cn.net.normezo.ui.pullload.NectarListView;

/** Official special topics: listed from the server; a topic opens its official post. */
public class SpecialTopicsTest extends ServerCase {
    @Test
    public void opensTopicPost() throws Exception {
        SpecialTopicActivity a = TestUtil.start(SpecialTopicActivity.class).get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 3);
        int second = list.getHeaderViewsCount() + 1;
        assertEquals("珍珠保养指南\n让珍珠保持光泽", ((TextView) list.getAdapter().getView(second, null, list)).getText().toString());
        list.performItemClick(null, second, 0);
        Intent next = TestUtil.next(a, ActivityPostDetails.class);
        assertEquals(3, next.getIntExtra("postId", 0));
    }
}
