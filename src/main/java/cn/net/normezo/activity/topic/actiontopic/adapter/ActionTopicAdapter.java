/*
 * Shows the posts of an activity topic as plain text rows. Each row holds the post's content, then
 * the praise and reply counts on a second line. updateItems puts newly published posts at the top
 * of the existing data, skipping any post already listed.
 */
package cn.net.normezo.activity.topic.actiontopic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem;
import cn.net.normezo.adapter.ListDataAdapter;

import java.util.List;

/** The entries (posts) of an activity topic: text, praise and replies. */
public class ActionTopicAdapter extends ListDataAdapter<ActionTopicItem> {
    private final Context context;

    public ActionTopicAdapter(List<ActionTopicItem> items, Context context) {
        super(0, items);
        this.context = context;
    }

    /** Posts just published for the topic go first unless already listed. */
    public void updateItems(List<ActionTopicItem> updated) {
        if (updated == null) {
            return;
        }
        // Walking backwards while inserting at 0 keeps the order of the updated list. For example,
        // new posts [A, B] insert B and then A, giving [A, B, ...old].
        for (int i = updated.size() - 1; i >= 0; i--) {
            boolean listed = false;
            for (ActionTopicItem item : data) {
                // Posts are matched by postId, not by the item's own id.
                listed |= item.getPostId() == updated.get(i).getPostId();
            }
            if (!listed) {
                data.add(0, updated.get(i));
            }
        }
        // The list is redrawn even when nothing was added.
        notifyDataSetChanged();
    }

    @Override
    protected View newRow(ViewGroup parent) {
        // Each row is a bare TextView with no layout resource.
        return new TextView(context);
    }

    @Override
    protected String label(ActionTopicItem item) {
        return item.getContent() + "\n赞 " + item.getUpCount() + "  回复 " + item.getReplyCount();
    }
}
