package cn.net.normezo.model;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.net.normezo.eng.message.ChatMessage;
import cn.net.normezo.eng.message.PushLetter;
import cn.net.normezo.notificationframe.callback.message.ChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.message.ChatMessageListCallBack;
import cn.net.normezo.notificationframe.callback.message.ReadChatCallback;
import cn.net.normezo.notificationframe.callback.message.ReceiveChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.message.SendChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.user.UnreadMsgCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * One of AppModel's sub-models: the private letters of the second-generation chat, the letters
 * that the push service brings (JPushReceiver's "nectar.newmsg.received"), and the push topics of
 * the live rooms.
 */
public class MessageModel extends BaseModel {

    /** Turns a pushed private letter into ReceiveChatMessageCallBack(sender id, letter); registered once per process. */
    private static final BroadcastReceiver PUSH_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject message = new JSONObject(intent.getStringExtra("message"));
                if ("personalletterAdded".equals(message.optString("msgType"))) {
                    NotificationCenter.INSTANCE.getObserver(ReceiveChatMessageCallBack.class)
                            .onReceiveChatMessageSuc(message.optInt("fromUserId"), PushLetter.parse(message));
                }
            } catch (Exception e) {
                // not a letter
            }
        }
    };
    public MessageModel(Application application) {
        super(application);
        LocalBroadcastManager.getInstance(application).registerReceiver(PUSH_RECEIVER, new IntentFilter("nectar.newmsg.received"));
    }

    /** A page (1-based) of my conversations, each as its latest letter with its unread count, to ChatMessageCallBack. */
    public void requestChatList(int page) {
        V2Request.send(apiUrl("letter/contacts/" + page), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(ChatMessageCallBack.class).onChatMessageSuc(ChatMessage.parse(response));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(ChatMessageCallBack.class).onChatMessageFail(code, desc);
            }
        });
    }

    /** A page (1-based) of the conversation with a user, newest first, to ChatMessageListCallBack. */
    public void requestChatMessages(final String userId, int page) {
        V2Request.send(apiUrl("letter/list/" + userId + "/" + page), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(ChatMessageListCallBack.class).onChatMessageListSuc(userId, ChatMessage.parse(response));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(ChatMessageListCallBack.class).onChatMessageListFail(userId, code, desc);
            }
        });
    }

    /** Marks the letters of a user to me read, to ReadChatCallback. */
    public void markChatRead(final String userId) {
        V2Request.send(apiUrl("letter/read/" + userId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(ReadChatCallback.class).onReadChatSuc(userId);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(ReadChatCallback.class).onReadChatFail(userId, code, desc);
            }
        });
    }

    /** How many letters to me are unread, to UnreadMsgCallBack. */
    public void requestUnreadCount() {
        V2Request.send(apiUrl("letter/unreadCount"), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(UnreadMsgCallBack.class).onUnreadMsgSuc(response.optInt("count"));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(UnreadMsgCallBack.class).onUnreadMsgFail(code, desc);
            }
        });
    }

    /** Sends a letter (its text, or the key of an uploaded picture); the answer carries the letter's local timestamp back. */
    public void sendChatMessage(final String userId, final String content, final String chatImg, final long timestamp) {
        V2Request.send(apiUrl("letter/send/" + userId), V2Request.form("content", content, "img", chatImg), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(SendChatMessageCallBack.class)
                                .onSendChatMessageSuc(userId, response.optInt("id"), content, chatImg, timestamp);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(SendChatMessageCallBack.class).onSendChatMessageFail(userId, code, desc, timestamp);
                    }
                });
    }

    /** The push topics this client listens to (live room messages: online count, stream state, end). */
    private final java.util.Set<String> topics = new java.util.LinkedHashSet<String>();

    public void subscribeTopics(java.util.List<String> newTopics) {
        topics.addAll(newTopics);
    }

    /** Stops listening to a topic; an empty topic stops all. */
    public void unsubscribeTopic(String topic) {
        if (topic == null || topic.length() == 0) {
            topics.clear();
        } else {
            topics.remove(topic);
        }
    }
}
