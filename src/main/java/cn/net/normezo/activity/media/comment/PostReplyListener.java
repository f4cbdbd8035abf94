/*
 * Base for reply-tap handlers: onReply forwards to onReplyClick, whose default does nothing, so a
 * page may override either one.
 */
package cn.net.normezo.activity.media.comment;

import cn.net.normezo.eng.post.PostReply;

/**
 * A reply row of a post page was tapped to answer it. Pages override onReply or onReplyClick
 * (the jiujie page's name); the reply lists call onReply.
 */
public abstract class PostReplyListener {

    public void onReply(PostReply reply) {
        onReplyClick(reply);
    }

    public void onReplyClick(PostReply reply) {
    }
}
