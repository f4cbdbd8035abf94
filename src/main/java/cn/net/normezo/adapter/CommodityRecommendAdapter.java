/*
 * Joins two adapters into one list: the special-offer categories take the first positions and the
 * same-style commodities follow. Each position is checked against the category count and then
 * handed either to the category adapter or, shifted down, to the commodity adapter. Counts, items,
 * view types and views all use that split. The setters and adders change an inner adapter and then
 * redraw this one.
 */
package cn.net.normezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.newmall.adapter.GoodCommodityAdapter;
import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;
import cn.net.normezo.activity.mall2.special.MallSpecialInfoActivity;
import cn.net.normezo.activity.mall2.special.SpecialItemAdapter;

import java.util.List;

/**
 * Special offers first (each a category row over a strip of its commodities), then commodities
 * recommended as the same style, one row each; both as the shop's own lists show them.
 */
public class CommodityRecommendAdapter extends BaseAdapter {
    /** Special offers come 20 a page. */
    private static final int PAGE_SIZE = 20;
    private final GoodCommodityAdapter categories;
    private final SpecialItemAdapter commodities;

    public CommodityRecommendAdapter(final Activity activity) {
        categories = new GoodCommodityAdapter(activity, true);
        categories.setMoreClickListener(new GoodCommodityAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Opens the special offer of the tapped category, passing its id as
                // MALL_SPECIAL_ID.
                activity.startActivity(new Intent(activity, MallSpecialInfoActivity.class)
                        .putExtra("MALL_SPECIAL_ID", ((RecommendCategory) categories.getItem(position)).getId()));
            }
        });
        commodities = new SpecialItemAdapter(activity);
    }

    public void setCategories(List<RecommendCategory> list) {
        // Clears first, so the list given replaces the categories held.
        categories.clear();
        addCategories(list);
    }

    public void addCategories(List<RecommendCategory> list) {
        categories.addCategories(list);
        notifyDataSetChanged();
    }

    /** The page (from 0) of special offers that follows those held. */
    public int getNextPageIndex() {
        // Rounds the held count up to whole pages of 20: 0 gives 0, 20 gives 1 and 25 gives 2.
        return (categories.getCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public void setCommodities(List<MallSpecialItemInfo> list) {
        commodities.setData(list);
        notifyDataSetChanged();
    }

    public void addCommodities(List<MallSpecialItemInfo> list) {
        commodities.addData(list);
        notifyDataSetChanged();
    }

    /** The offset of the same-style commodities that follow those held. */
    public int getNextOffset() {
        // The number held is the offset to ask from: with 15 held, the next batch starts at 15.
        return commodities.getCount();
    }

    @Override
    public int getCount() {
        return categories.getCount() + commodities.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 categories and 5 commodities, the count is 8 and position 4 is commodity
        // 1.
        return position < categories.getCount() ? categories.getItem(position) : commodities.getItem(position - categories.getCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types stop a recycled category row from being handed to the commodity
        // adapter, and the other way round.
        return position < categories.getCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < categories.getCount()) {
            return categories.getView(position, convertView, parent);
        }
        return commodities.getView(position - categories.getCount(), convertView, parent);
    }
}
