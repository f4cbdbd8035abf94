/*
 * Holds a post's replies as the adapter's data list and draws each one as a PostReplyItemView row.
 * Replies can be replaced, appended in bulk or one at a time, cleared, or looked up by id, and
 * subclasses reach the same list through getReplies. Landscape mode reports zero rows without
 * dropping any data, so leaving landscape restores the list. Each bound row forwards a tap to the
 * current PostReplyListener.
 */
package cn.net.normezo.activity.media.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.frag.view.PostReplyItemView;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.post.PostReply;

import java.util.List;

/**
 * The replies of a post page (rows: PostReplyItemView); tapping a row answers that reply.
 */
public class CommentListAdapter extends ListDataAdapter<PostReply> {
    private final Context context;
    private PostReplyListener replyListener;
    private boolean landscape;

    public CommentListAdapter(Context context) {
        super(R.layout.item_post_reply);
        this.context = context;
    }

    public void setReplyListener(PostReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplies(List<PostReply> list) {
        setData(list);
    }

    public void addReplies(List<PostReply> list) {
        addData(list);
    }

    public void addReply(PostReply reply) {
        // Appends at the end, unlike CommentAdapter.insertReply, which puts a reply first.
        data.add(reply);
        notifyDataSetChanged();
    }

    /** In landscape (full-screen video) the rows are not shown. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    /**
     * Returns the adapter's own list, not a copy; callers that change it must call
     * notifyDataSetChanged.
     */
    public List<PostReply> getReplies() {
        return data;
    }

    /** Whether the reply replyId is listed. */
    public boolean contains(int replyId) {
        for (PostReply reply : data) {
            if (reply.getId() == replyId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Zero rows in landscape hide the list while the data stays intact: 5 replies show 0 rows
        // in landscape, then 5 again afterwards.
        return landscape ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are reply ids.
        return data.get(position).getId();
    }

    @Override
    protected View newRow(ViewGroup parent) {
        PostReplyItemView row = (PostReplyItemView) super.newRow(parent);
        // Rows get an activity only when the context is one; otherwise setActivity is never
        // called.
        if (context instanceof Activity) {
            row.setActivity((Activity) context);
        }
        return row;
    }

    @Override
    protected void bindRow(View row, final PostReply reply, int position) {
        ((PostReplyItemView) row).updateView(reply);
        // Rebound on every bind, so a recycled row answers its current reply; with no listener
        // set, a tap does nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(reply);
                }
            }
        });
    }
}
