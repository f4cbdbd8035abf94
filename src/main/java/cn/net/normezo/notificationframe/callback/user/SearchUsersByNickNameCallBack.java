package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of searching users by nickname.
 */
public interface SearchUsersByNickNameCallBack {
}
