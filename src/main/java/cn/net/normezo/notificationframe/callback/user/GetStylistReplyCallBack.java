package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading a stylist's replies.
 */
public interface GetStylistReplyCallBack {
}
