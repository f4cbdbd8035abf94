package cn.net.normezo.activity.topic.actiontopic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem;

import java.util.List;

/** The entries (posts) of an activity topic: text, praise and replies. */
public class ActionTopicAdapter extends BaseAdapter {
    private final List<ActionTopicItem> items;
    private final Context context;

    public ActionTopicAdapter(List<ActionTopicItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** Posts just published for the topic go first unless already listed. */
    public void updateItems(List<ActionTopicItem> updated) {
        if (updated == null) {
            return;
        }
        for (int i = updated.size() - 1; i >= 0; i--) {
            boolean listed = false;
            for (ActionTopicItem item : items) {
                listed |= item.getPostId() == updated.get(i).getPostId();
            }
            if (!listed) {
                items.add(0, updated.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ActionTopicItem item = items.get(position);
        row.setText(item.getContent() + "\n赞 " + item.getUpCount() + "  回复 " + item.getReplyCount());
        return row;
    }
}
