package cn.net.normezo.activity.mall2.comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.CommodityComment;

import java.util.ArrayList;
import java.util.List;

/** The reviews of a commodity, one CommentItemView each (a divider under all but the last). */
public class CommodityCommentAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<CommodityComment> items = new ArrayList<CommodityComment>();

    public CommodityCommentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<CommodityComment> list) {
        items.clear();
        appendItems(list);
    }

    public void appendItems(List<CommodityComment> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemView view = (CommentItemView) convertView;
        if (view == null) {
            view = (CommentItemView) LayoutInflater.from(activity).inflate(R.layout.item_commodity_comment, parent, false);
            view.setActivity(activity);
        }
        view.updateView(items.get(position), position < items.size() - 1);
        return view;
    }
}
