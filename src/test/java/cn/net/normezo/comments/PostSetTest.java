/*
 * Opens post sets through openPost and checks their rows and the reply flow. open waits until
 * lv_post_set holds the header plus the set's posts and the lucky-reply entry is visible. row
 * renders one row and reads one of its text views. replies opens the replies page from the
 * lucky-reply entry and waits for its count. Set 21 is opened both through the router as a
 * commodity set and directly with no type.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.specialpost.CommodityPostSetActivity;
import cn.net.normezo.activity.plaza.specialpost.PostSetWithCommodityActivity;
import cn.net.normezo.activity.plaza.specialpost.RecommendPostSetActivity;
import cn.net.normezo.eng.post.PostReply;

/**
 * Post sets: set 21 (two shop posts with their commodities, one reply by Dave) and set 22 (three
 * pearl posts): their posts and commodities, replies through the reply bar and its replies page.
 */
public class PostSetTest extends ServerCase {
    /** The screen that the post type opens, on its set's posts (rows under the header). */
    private static <T extends FragmentActivity> T open(Class<T> screen, int postId, String postType, int posts) throws Exception {
        final T page = Comments.openPost(screen, postId, postType);
        // The list may not be in the layout at first, so it is checked for null before its count
        // is read. posts + 1 counts the header; for example, set 22 with three posts waits for 4
        // rows.
        TestUtil.waitFor(() -> page.findViewById(R.id.lv_post_set) != null
                && ((ListView) page.findViewById(R.id.lv_post_set)).getCount() == posts + 1
                && page.findViewById(R.id.fl_lucky_reply).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String row(FragmentActivity page, int position, int view) {
        ListView list = (ListView) page.findViewById(R.id.lv_post_set);
        // getView is called with no recycled view, so the row's text is read without the row being
        // on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    /** The replies page that the reply bar's lucky-reply entry opens, once it lists count replies. */
    private static ListView replies(FragmentActivity page, int count) throws Exception {
        page.findViewById(R.id.fl_lucky_reply).performClick();
        // The count includes the list's end row, so one reply waits for 2.
        TestUtil.waitFor(() -> page.findViewById(R.id.lv_post_detail_replies) != null
                && ((ListView) page.findViewById(R.id.lv_post_detail_replies)).getAdapter().getCount() == count);
        return (ListView) page.findViewById(R.id.lv_post_detail_replies);
    }

    @Test
    public void recommendedSetShowsItsPostsAndTakesAReply() throws Exception {
        final RecommendPostSetActivity page = open(RecommendPostSetActivity.class, 22, "postsetpost", 3);
        assertEquals("珍珠推荐合集", ((TextView) page.findViewById(R.id.tv_post_set_title)).getText().toString());
        assertEquals("Pearl care guide", row(page, 1, R.id.tv_set_post_content));
        // Row 1 is the set's first post. Its commodity line joins name and price, and the price
        // keeps its decimal, as in 899.0.
        assertEquals("Pearl strand  ¥899.0", row(page, 1, R.id.tv_set_commodity));

        Comments.send(page, "Lovely pearls");
        TestUtil.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast is waited for before the replies page is opened, so the page loads
        // after the reply is stored.
        ListView replies = replies(page, 2); // the reply, the list's end
        assertEquals("Lovely pearls", ((PostReply) replies.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void commoditySetShowsItsCommoditiesAndRefusesAnEmptyReply() throws Exception {
        CommodityPostSetActivity page = open(CommodityPostSetActivity.class, 21, "mallproductsetpost", 2);
        assertEquals("Jade bangle  ¥1280.0", row(page, 1, R.id.tv_set_commodity));
        assertEquals("Jade pendant  ¥399.0", row(page, 2, R.id.tv_set_commodity));

        Comments.send(page, "");
        // This is asserted straight after the click with no wait.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWithCommodityAnswersAReplyOnItsRepliesPage() throws Exception {
        final PostSetWithCommodityActivity page = open(PostSetWithCommodityActivity.class, 21, null, 2);
        assertEquals("Jade bangle sizing", row(page, 2, R.id.tv_set_post_content));
        final ListView replies = replies(page, 2);

        // Row 0 of the replies page is Dave's reply, and clicking it makes the reply bar answer
        // him.
        replies.getAdapter().getView(0, null, replies).performClick();
        assertEquals("回复 Dave：", ((EditText) page.findViewById(R.id.et_content)).getHint().toString());
        Comments.send(page, "Yes, two left.");
        TestUtil.waitFor(() -> replies.getAdapter().getCount() == 3);
        // The count goes from 2 to 3 and the answer is item 0, so this page lists the newest reply
        // first.
        PostReply mine = (PostReply) replies.getAdapter().getItem(0);
        assertEquals("Yes, two left.", mine.getContent());
        assertEquals("Is the bangle still in stock?", mine.getParentReplyContent());
    }
}
