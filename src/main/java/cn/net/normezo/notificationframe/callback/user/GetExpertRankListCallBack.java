package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the expert ranking.
 */
public interface GetExpertRankListCallBack {
}
