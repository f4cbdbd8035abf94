/*
 * Reports an outcome keyed by status and liveId; success adds an online count, failure a message
 * string.
 */
package cn.net.normezo.notificationframe.callback.live;

public interface LiveAddNoticeCallback {
    void onLiveAddNoticeSuc(int status, int liveId, int onlineCount);
    void onLiveAddNoticeFail(int status, int liveId, String message);
}
