/*
 * Per-user chat message listener; both methods carry userId, so one instance can serve several
 * conversations at once.
 */
package cn.net.normezo.notificationframe.callback.message;

import cn.net.normezo.eng.message.ChatMessage;

public interface ChatMessageListCallBack {

    void onChatMessageListSuc(String userId, ChatMessage chatMessage);

    void onChatMessageListFail(String userId, int code,String msg);
}
