/*
 * Result of adding a follow: the followed user id and a message, or a status code and message.
 */
package cn.net.normezo.notificationframe.callback;

public interface PostFollowAddCallBack {

    void onFollowAddSuc(int followUserId,String msg);
    void onFollowAddFail(int statusCode,String message);

}
