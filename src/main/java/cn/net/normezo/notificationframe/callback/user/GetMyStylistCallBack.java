package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the user's stylists.
 */
public interface GetMyStylistCallBack {
}
