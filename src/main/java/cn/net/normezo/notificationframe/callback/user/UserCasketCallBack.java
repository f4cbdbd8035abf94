package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading a user's casket.
 */
public interface UserCasketCallBack {
}
