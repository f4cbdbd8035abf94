/*
 * Reuses the comment list adapter unchanged for a post's replies; it adds only a package-visible
 * constructor that passes the context on.
 */
package cn.net.normezo.activity.haojiujie;

import android.content.Context;

import cn.net.normezo.activity.media.comment.CommentListAdapter;

/**
 * The replies of a jiujie post (a post page's reply list); tapping a row answers that reply.
 */
class JiujieReplyAdapter extends CommentListAdapter {

    JiujieReplyAdapter(Context context) {
        super(context);
    }
}
