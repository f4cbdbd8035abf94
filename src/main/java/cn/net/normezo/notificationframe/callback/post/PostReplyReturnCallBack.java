/*
 * Keyed by postId; success returns a PostReply, failure an error code and message.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.PostReply;

/**
 * Result of replying to a post.
 */
public interface PostReplyReturnCallBack {
    void onPostReplyReturnSuc(int postId, PostReply reply);

    void onPostReplyReturnFail(int postId, int errCode, String errMsg);
}
