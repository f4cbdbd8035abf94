/*
 * Lists the current user's conversations as text rows. load requests page 1 of the chat list, the
 * success callback replaces the data, and a failure shows the failed state. A local broadcast
 * receiver, registered for the life of the view, reloads the list when a read or a new-message
 * broadcast arrives. For each letter, fromMe decides which side is the other person, and both the
 * label and the chat that opens use that person.
 */
package cn.net.normezo.activity.zone2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.message.ChatLetter;
import cn.net.normezo.eng.message.ChatMessage;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.message.ChatMessageCallBack;
import cn.net.normezo.util.login.LoginChecker;

/**
 * My messages (MyMessageActivity): one row a conversation, the other person, the latest letter and
 * how many letters to me are unread; a row opens the chat.
 */
public class MessageFragment extends BaseDataListFragment<ChatLetter> implements ChatMessageCallBack {

    /** Reloads the list when a chat closes ("nectar.msg.readed") or a letter comes ("nectar.newmsg.received"). */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast causes a full reload of page 1, whatever the action.
            load();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter("nectar.msg.readed");
        filter.addAction("nectar.newmsg.received");
        // Registration is tied to the view and is undone in onDestroyView, so no reload runs while
        // the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private static boolean fromMe(ChatLetter letter) {
        // A letter counts as sent by me when its sender id equals the logged-in user's id.
        return letter.getFromUserId() == LoginChecker.getUserId();
    }

    @Override
    protected ListDataAdapter<ChatLetter> createAdapter() {
        return new ListDataAdapter<ChatLetter>() {
            @Override
            protected String label(ChatLetter item) {
                return (fromMe(item) ? item.getToUserName() : item.getFromUserName()) + "  "
                        + (TextUtils.isEmpty(item.getContent()) ? "[图片]" : item.getContent())
                        + (item.getUnreadCount() > 0 ? "  未读 " + item.getUnreadCount() : "");
            }
        };
    }

    @Override
    protected String emptyText() {
        return "还没有收到消息哦";
    }

    @Override
    protected void load() {
        // Only page 1 is requested, so the list shows the first page of conversations.
        AppModel.INSTANCE.messageModel().requestChatList(1);
    }

    @Override
    protected void onItemClick(ChatLetter item) {
        if (fromMe(item)) {
            Navigator.openChat(getActivity(), item.getToUserId(), item.getToUserName());
        } else {
            Navigator.openChat(getActivity(), item.getFromUserId(), item.getFromUserName());
        }
    }

    @Override
    public void onChatMessageSuc(ChatMessage chatMessage) {
        showData(chatMessage.getChatLetterList());
    }

    @Override
    public void onChatMessageFail(int code, String msg) {
        showFailed();
    }
}
