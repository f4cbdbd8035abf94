/*
 * Listener that gets a LiveInfo list, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.live.LiveInfo;

import java.util.List;

public interface GetPlazaLiveRoomListCallBack {
    void onGetPlazaLiveRoomListSuc(List<LiveInfo> liveInfos);

    void onGetPlazaLiveRoomListFail(int code,String msg);
}
