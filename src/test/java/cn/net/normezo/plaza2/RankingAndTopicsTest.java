/*
 * starRanking waits for the five-row star ranking, checks the top row's rank, praise and post
 * counts, and confirms that row opens user 3's profile. topicList opens the second topic (circle
 * 2) from the topic list. It then starts that topic's page, checks its newest post, and goes
 * through the share dialog. There it checks that the share screen carries the topic's title and a
 * link that is not a post link.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.activity.plaza.star.NectarFashionRankingListAct;
import cn.net.normezo.activity.topic.TopicDetailActivity;
import cn.net.normezo.activity.topic.TopicListActivity;
import cn.net.normezo.eng.JewelryData;

/** The star ranking (by praise on posts) opens a star's home; the topic list opens a topic's page. */
public class RankingAndTopicsTest extends ServerCase {
    @Test
    public void starRanking() throws Exception {
        NectarFashionRankingListAct a = TestUtil.start(NectarFashionRankingListAct.class).get();
        ListView stars = TestUtil.waitForList(a.findViewById(R.id.fl_container), 5); // 4 users and the official account
        // Carol is first with 4 praises on her 3 posts.
        assertEquals("1. Carol 珍珠  赞 4  帖子 3", TestUtil.rows(stars).split("\\|")[0]);
        stars.performItemClick(null, 0, 0);
        assertEquals(3, TestUtil.next(a, NewProfileActivity.class).getIntExtra("userId", 0));
    }

    @Test
    public void topicList() throws Exception {
        TopicListActivity a = TestUtil.start(TopicListActivity.class).get();
        // The topic list loads asynchronously, so the test polls until it has at least one row
        // before reading rows.
        TestUtil.waitFor(() -> TestUtil.findList(a.findViewById(R.id.fl_container)).getCount() > 0);
        ListView topics = TestUtil.findList(a.findViewById(R.id.fl_container));
        // The second row is Pearls, with 3 members and 4 posts. Clicking it must pass circle id 2.
        assertEquals("Pearls  3人  4帖", TestUtil.rows(topics).split("\\|")[1]);
        topics.performItemClick(null, 1, 0);
        Intent next = TestUtil.next(a, TopicDetailActivity.class);
        assertEquals(2, next.getIntExtra("circleId", 0));

        // the topic's page: its posts, newest first; its share button shares the topic, not a post
        TopicDetailActivity topic = TestUtil.start(next, TopicDetailActivity.class).get();
        ListView posts = (ListView) topic.findViewById(R.id.user_list);
        // The four posts match the count of 4 shown in the topic's row. The first must be the
        // newest.
        TestUtil.waitFor(() -> posts.getAdapter().getCount() == 4);
        assertEquals("First pearl necklace", ((JewelryData) posts.getAdapter().getItem(0)).getTitle());
        topic.findViewById(R.id.next_2).performClick();
        // The click's dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 分享
        ShareActivity share = TestUtil.open(topic, ShareActivity.class).get();
        // The title is trimmed before comparison, so surrounding spaces do not matter.
        assertEquals("Pearls", share.getIntent().getStringExtra("postTitle").trim());
        // shareTargetURL is a private field read by reflection. It must not contain "/post/",
        // otherwise the newest post would be shared instead of the topic.
        assertFalse(ReflectionHelpers.getField(share, "shareTargetURL").toString().contains("/post/")); // not post 2
    }
}
