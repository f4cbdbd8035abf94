/*
 * Listener keyed by userId on both methods; the Fail method adds an int code and a message.
 */
package cn.net.normezo.notificationframe.callback.message;

public interface ReadChatCallback {
    void onReadChatSuc(String userId);

    void onReadChatFail(String userId, int code,String msg);
}
