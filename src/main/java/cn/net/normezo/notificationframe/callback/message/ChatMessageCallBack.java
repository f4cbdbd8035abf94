/*
 * Single-message listener: onChatMessageSuc hands over a ChatMessage, while onChatMessageFail gets
 * an int code and a message.
 */
package cn.net.normezo.notificationframe.callback.message;

import cn.net.normezo.eng.message.ChatMessage;

public interface ChatMessageCallBack {

    void onChatMessageSuc(ChatMessage chatMessage);

    void onChatMessageFail(int code,String msg);
}
