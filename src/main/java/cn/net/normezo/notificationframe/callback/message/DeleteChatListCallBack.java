/*
 * Chat list deletion listener; both methods echo the int id, so the caller can match the result to
 * its row.
 */
package cn.net.normezo.notificationframe.callback.message;

public interface DeleteChatListCallBack {

    void onDeleteChatListSuc(int id);

    void onDeleteChatListFail(int id, int code,String msg);
}
