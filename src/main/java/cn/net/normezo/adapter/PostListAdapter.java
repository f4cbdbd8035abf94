package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.JewelryData;

/** Rows of posts: title, author, praise; the praise/collect answers update the post's row. */
public class PostListAdapter extends ListDataAdapter<JewelryData> {

    public PostListAdapter(Context context) {
    }

    @Override
    protected String label(JewelryData item) {
        return item.getTitle() + "\n赞 " + item.getUpCount() + ("Y".equals(item.getCollected()) ? "  已收藏" : "");
    }

    /** The offset of the next page. */
    public int getNextOffset() {
        return data.size();
    }

    private JewelryData find(int postId) {
        for (JewelryData d : data) {
            if (d.getId() == postId) {
                return d;
            }
        }
        return null;
    }

    public void addPraise(int postId) {
        JewelryData d = find(postId);
        if (d != null && !"Y".equals(d.getUped())) {
            d.setUped("Y");
            d.setUpCount(d.getUpCount() + 1);
            notifyDataSetChanged();
        }
    }

    public void delPraise(int postId) {
        JewelryData d = find(postId);
        if (d != null && "Y".equals(d.getUped())) {
            d.setUped("N");
            d.setUpCount(d.getUpCount() - 1);
            notifyDataSetChanged();
        }
    }

    public void addCollect(int postId) {
        JewelryData d = find(postId);
        if (d != null) {
            d.setCollected("Y");
            notifyDataSetChanged();
        }
    }

    public void delCollect(int postId) {
        JewelryData d = find(postId);
        if (d != null) {
            d.setCollected("N");
            notifyDataSetChanged();
        }
    }
}
