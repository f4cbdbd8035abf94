/*
 * Incoming chat listener with one method, which receives a new-message count and the PushLetter;
 * there is no Fail method.
 */
package cn.net.normezo.notificationframe.callback.message;

import cn.net.normezo.eng.message.PushLetter;

public interface ReceiveChatMessageCallBack {


    void onReceiveChatMessageSuc(int newMessageCount, PushLetter pushLetter);
}
