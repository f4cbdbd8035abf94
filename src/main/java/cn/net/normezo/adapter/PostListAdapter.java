/*
 * Lists posts as rows of text built by label from the title, the praise count and, when
 * getCollected is "Y", a collected marker; rows and praise or collect handling come from
 * ProfileAdapter.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.activity.otheruser.adapter.ProfileAdapter;
import cn.net.normezo.eng.JewelryData;

/** Rows of posts: title, author, praise; the praise/collect answers update the post's row. */
public class PostListAdapter extends ProfileAdapter {

    public PostListAdapter(Context context) {
        super(context, false);
    }

    @Override
    protected String label(JewelryData item) {
        return item.getTitle() + "\n赞 " + item.getUpCount() + ("Y".equals(item.getCollected()) ? "  已收藏" : "");
    }

    /** The offset of the next page. */
    public int getNextOffset() {
        // Counts the loaded posts, so the next page starts right after them.
        return data.size();
    }

    public void delPraise(int postId) {
        removePraise(postId);
    }

    public void delCollect(int postId) {
        removeCollect(postId);
    }
}
