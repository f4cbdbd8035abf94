/*
 * Success returns a PostReply for the comment; failure carries only the jewelryId.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.PostReply;

/**
 * Result of commenting on a jewelry card.
 */
public interface JewelryCommentCallback {
    void jewelryCommentSuc(int jewelryId, PostReply data);

    void jewelryCommentFail(int jewelryId);
}
