/*
 * Has the same shape as LiveRoomListCallback, with a status plus a LiveInfo list on success and
 * the status alone on failure.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.LiveInfo;

import java.util.List;

public interface PlayBackListCallback {
    void onPlayBackListSuc(int status, List<LiveInfo> data);
    void onPlayBackListFail(int status);
}
