package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of loading the list of stars.
 */
public interface GetListStarsCallBack {
}
