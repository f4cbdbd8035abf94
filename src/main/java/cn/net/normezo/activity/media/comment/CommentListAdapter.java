package cn.net.normezo.activity.media.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.frag.view.PostReplyItemView;
import cn.net.normezo.eng.post.PostReply;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of a post page (rows: PostReplyItemView); tapping a row answers that reply.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PostReply> replies = new ArrayList<PostReply>();
    private PostReplyListener replyListener;
    private boolean landscape;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setReplyListener(PostReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplies(List<PostReply> list) {
        replies.clear();
        addReplies(list);
    }

    public void addReplies(List<PostReply> list) {
        replies.addAll(list);
        notifyDataSetChanged();
    }

    public void addReply(PostReply reply) {
        replies.add(reply);
        notifyDataSetChanged();
    }

    /** In landscape (full-screen video) the rows are not shown. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyDataSetChanged();
    }

    public void clear() {
        replies.clear();
        notifyDataSetChanged();
    }

    public List<PostReply> getReplies() {
        return replies;
    }

    /** Whether the reply replyId is listed. */
    public boolean contains(int replyId) {
        for (PostReply reply : replies) {
            if (reply.getId() == replyId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return landscape ? 0 : replies.size();
    }

    @Override
    public PostReply getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return replies.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostReplyItemView row = (PostReplyItemView) convertView;
        if (row == null) {
            row = (PostReplyItemView) LayoutInflater.from(context).inflate(R.layout.item_post_reply, parent, false);
            if (context instanceof Activity) {
                row.setActivity((Activity) context);
            }
        }
        final PostReply reply = replies.get(position);
        row.updateView(reply);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(reply);
                }
            }
        });
        return row;
    }
}
