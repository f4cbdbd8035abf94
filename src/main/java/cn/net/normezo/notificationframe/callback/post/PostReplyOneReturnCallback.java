/*
 * Keyed by the replyId being answered; success returns a PostReply, failure a code and message.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.PostReply;

/**
 * Result of replying to a reply.
 */
public interface PostReplyOneReturnCallback {
    void onPostReplyOneReturnSuc(int replyId, PostReply reply);

    void onPostReplyOneReturnFail(int replyId, int errCode, String errMsg);
}
