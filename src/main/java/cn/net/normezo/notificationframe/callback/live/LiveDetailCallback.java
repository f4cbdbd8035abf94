/*
 * Delivers a LiveDetail for a liveId on success, or just that liveId on failure.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.LiveDetail;

public interface LiveDetailCallback {
    void onLiveDetailSuc(int liveId, LiveDetail liveDetail);
    void onLiveDetailFail(int liveId);
}
