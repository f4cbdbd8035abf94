package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the users someone follows.
 */
public interface FollowListCallBack {
}
