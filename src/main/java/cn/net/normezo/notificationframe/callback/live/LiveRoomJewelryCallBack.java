/*
 * Returns a LiveRoomJewelry for a liveId on success; failure passes only that liveId.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.LiveRoomJewelry;

public interface LiveRoomJewelryCallBack {

    void onLiveRoomJewelrySuc(int liveId, LiveRoomJewelry jewelry);

    void onLiveRoomJewelryFail(int liveId);

}
