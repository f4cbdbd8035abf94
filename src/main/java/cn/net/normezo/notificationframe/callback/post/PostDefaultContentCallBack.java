/*
 * Success carries a code, the postId and a PostDefaultContent; failure has no postId, only a code
 * and message.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.activity.post.entity.PostDefaultContent;

/**
 * Result of loading a post's default content.
 */
public interface PostDefaultContentCallBack {
    void onDefaultContentSuc(int code, int postId, PostDefaultContent defaultContent);

    void onDefaultContentFail(int errorCode, String msg);
}
