/*
 * Success gives the unread count; failure gives a status code and a message.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of counting the unread messages.
 */
public interface UnreadMsgCallBack {
    void onUnreadMsgSuc(int count);

    void onUnreadMsgFail(int status, String msg);
}
