package cn.net.normezo.activity.haojiujie;

import android.content.Context;

import cn.net.normezo.activity.media.comment.CommentListAdapter;
import cn.net.normezo.eng.post.PostReply;

import java.util.List;

/**
 * The replies of a jiujie post (a post page's reply list); tapping a row answers that reply.
 */
class JiujieReplyAdapter extends CommentListAdapter {

    JiujieReplyAdapter(Context context) {
        super(context);
    }

    void setData(List<PostReply> list) {
        setReplies(list);
    }

    void addData(List<PostReply> list) {
        addReplies(list);
    }
}
