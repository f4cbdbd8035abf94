/*
 * Result of removing a follow: the user id and a message, or a status code and message.
 */
package cn.net.normezo.notificationframe.callback;

public interface PostFollowDelCallBack {

    void onFollowDelSuc(int followUserId,String msg);
    void onFollowDelFail(int statusCode,String message);

}
