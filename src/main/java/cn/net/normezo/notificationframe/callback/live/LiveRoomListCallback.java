/*
 * Hands back a List of LiveInfo with a status on success; failure carries only the status.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.LiveInfo;

import java.util.List;

public interface LiveRoomListCallback {
    void onLiveRoomListSuc(int status, List<LiveInfo> data);
    void onLiveRoomListFail(int status);
}
