/*
 * Both outcomes carry the userId; failure also gives a message.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of unfollowing a user.
 */
public interface DelFollowCallBack {
    void delFollowSuc(int userId);

    void delFollowFail(int userId, String errMsg);
}
