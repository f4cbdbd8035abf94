/*
 * Listener that echoes videoId with its RecommendVideo list; the Fail method drops the id and
 * passes only a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.media.RecommendVideo;

import java.util.List;

public interface PureVideoRecommendCallBack {
    void onPureVideoRecommendSuc(int videoId, List<RecommendVideo> recommendVideos);

    void onPureVideoRecommendFail(int code,String msg);
}
