/*
 * Both outcomes carry the userId; failure adds an error message.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of following a user.
 */
public interface FollowCallBack {
    void followSuc(int userId);

    void followFail(int userId, String errMsg);
}
