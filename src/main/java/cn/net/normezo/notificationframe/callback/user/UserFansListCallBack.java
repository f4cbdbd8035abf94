package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading a user's fans.
 */
public interface UserFansListCallBack {
}
