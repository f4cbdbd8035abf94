/*
 * Send result listener; both methods echo receiveId and localId, letting callers pair each reply
 * with its pending local message.
 */
package cn.net.normezo.notificationframe.callback.message;

public interface SendChatMessageCallBack {

    void onSendChatMessageSuc(String receiveId, int type, String content, String response,long localId);

    void onSendChatMessageFail(String receiveId, int code,String msg,long localId);
}
