/*
 * Video post listener; both methods echo videoId, so the caller can match each result to its
 * video.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.media.entity.PureVideoPost;

public interface PureVideoPostCallBack {

    void onPureVideoPostSuc(int videoId, PureVideoPost post);

    void onPureVideoPostFail(int videoId, int code,String msg);
}
