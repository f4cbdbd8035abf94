/*
 * Single-method listener that receives a push id string and the StreamState value the stream
 * changed to.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.StreamState;

public interface LiveStreamStatusChange {
    /**
     * 流状态发生变化
     *
     * @param streamState 枚举值
     */
    void onLiveStreamStateChange(String pushId, StreamState streamState);
}
