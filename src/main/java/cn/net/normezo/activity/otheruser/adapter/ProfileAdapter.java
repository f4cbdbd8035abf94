/*
 * Holds the posts in the base adapter's data list and updates one post in place when a praise or
 * collect answer gives its id. Each change calls notifyDataSetChanged so the subclass's rows
 * redraw.
 */
package cn.net.normezo.activity.otheruser.adapter;

import android.content.Context;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.util.ScreenUtil;

/**
 * The posts of a profile page (or of a post list), a page added at a time; keeps each post's
 * praise / collect state in step with what the server answered.
 */
public abstract class ProfileAdapter extends ListDataAdapter<JewelryData> {
    protected final Context context;
    protected final boolean isMine;

    public ProfileAdapter(Context context, boolean isMine) {
        this.context = context;
        this.isMine = isMine;
    }

    /**
     * Scans the list and returns the first post with this id, or null when it is not loaded; in
     * that case the updates below do nothing.
     */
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
        // Only a post not yet praised, as ScreenUtil.isChecked reads its uped flag, is counted.
        // With uped "N" and 5 praises, the first call gives "Y" and 6; a repeated call changes
        // nothing.
        if (d != null && !ScreenUtil.isChecked(d.getUped())) {
            d.setUped("Y");
            d.setUpCount(d.getUpCount() + 1);
            notifyDataSetChanged();
        }
    }

    public void removePraise(int postId) {
        JewelryData d = find(postId);
        if (d != null && ScreenUtil.isChecked(d.getUped())) {
            d.setUped("N");
            // The count never goes below 0.
            d.setUpCount(Math.max(0, d.getUpCount() - 1));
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

    public void removeCollect(int postId) {
        JewelryData d = find(postId);
        if (d != null) {
            d.setCollected("N");
            notifyDataSetChanged();
        }
    }
}
