/*
 * Single-method listener that is given a live id and a RoomOnline value when online data changes.
 */
package cn.net.normezo.notificationframe.callback.live;

import cn.net.normezo.eng.live.RoomOnline;

public interface OnlineChangeCallBack {

    void onOnlineChange(int liveID, RoomOnline online);

}
