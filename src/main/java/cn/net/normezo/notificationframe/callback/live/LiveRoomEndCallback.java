/*
 * Single-method listener that is told, by room id, that a live room has ended.
 */
package cn.net.normezo.notificationframe.callback.live;

public interface LiveRoomEndCallback {

    void onLiveRoomEndNotify(int roomId);
}
