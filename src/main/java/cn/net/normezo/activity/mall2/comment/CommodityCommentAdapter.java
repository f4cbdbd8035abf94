/*
 * Fills a list with a commodity's reviews through ListDataAdapter. New rows get the hosting
 * activity, and each bound row is told whether a divider follows it.
 */
package cn.net.normezo.activity.mall2.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.CommodityComment;
import cn.net.normezo.adapter.ListDataAdapter;

import java.util.List;

/** The reviews of a commodity, one CommentItemView each (a divider under all but the last). */
public class CommodityCommentAdapter extends ListDataAdapter<CommodityComment> {
    private final Activity activity;

    public CommodityCommentAdapter(Activity activity) {
        super(R.layout.item_commodity_comment);
        this.activity = activity;
    }

    public void setItems(List<CommodityComment> list) {
        setData(list);
    }

    public void appendItems(List<CommodityComment> list) {
        addData(list);
    }

    @Override
    protected View newRow(ViewGroup parent) {
        // The item_commodity_comment layout must have a CommentItemView as its root, or this cast
        // fails.
        CommentItemView view = (CommentItemView) super.newRow(parent);
        view.setActivity(activity);
        return view;
    }

    /**
     * Only the last row has no divider. With 3 reviews, positions 0 and 1 get true and position 2
     * gets false.
     */
    @Override
    protected void bindRow(View row, CommodityComment item, int position) {
        ((CommentItemView) row).updateView(item, position < data.size() - 1);
    }
}
