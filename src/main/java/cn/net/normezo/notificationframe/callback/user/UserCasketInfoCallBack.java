package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading a casket of a user.
 */
public interface UserCasketInfoCallBack {
}
