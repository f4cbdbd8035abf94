/*
 * Shows each recommended commodity in a strip cell, with its cover as the picture and its name as
 * the text.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

/** Commodities recommended with a kind of post: cover and name, then "more". */
public class SameRecommendAdapter extends StripAdapter<MallSpecialItemInfo> {

    /**
     * Adds nothing to OnItemClickListener; it only gives the callback a name for this strip.
     */
    public interface OnSameRecommendItemClickListener extends OnItemClickListener {
    }

    public SameRecommendAdapter(Context context) {
        super(context);
    }

    public MallSpecialItemInfo getItemAt(int position) {
        // Gives null for a position outside the list.
        return getItem(position);
    }

    @Override
    protected String text(MallSpecialItemInfo item) {
        return item.getName();
    }

    @Override
    protected String image(MallSpecialItemInfo item) {
        return item.getCover();
    }
}
