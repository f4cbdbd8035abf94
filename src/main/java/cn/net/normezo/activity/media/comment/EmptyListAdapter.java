/*
 * A CommentListAdapter that starts with no replies and adds setPostReplyListener as another name
 * for setReplyListener.
 */
package cn.net.normezo.activity.media.comment;

import android.content.Context;

/**
 * The reply list of a post page before its replies are known (no rows until replies are set).
 */
public class EmptyListAdapter extends CommentListAdapter {

    public EmptyListAdapter(Context context) {
        super(context);
    }

    /** Same as setReplyListener (the jewellery card page's name). */
    public void setPostReplyListener(PostReplyListener listener) {
        setReplyListener(listener);
    }
}
