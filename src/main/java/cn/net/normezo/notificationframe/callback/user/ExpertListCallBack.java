package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the experts.
 */
public interface ExpertListCallBack {
}
