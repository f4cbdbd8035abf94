/*
 * Success hands over the post's MediaVideoEntity; failure gives an error code and message. Both
 * are keyed by postId.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.media.entity.MediaVideoEntity;

/**
 * Result of loading a video post.
 */
public interface VideoPostCallBack {
    void onVideoPostSuc(int postId, MediaVideoEntity media);

    void onVideoPostFail(int postId, int errCode, String errMsg);
}
