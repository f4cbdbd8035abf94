package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the user's stylist services.
 */
public interface GetMyStylistServiceCallBack {
}
