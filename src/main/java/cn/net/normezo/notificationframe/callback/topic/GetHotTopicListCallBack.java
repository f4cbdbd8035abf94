package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading the hot topics.
 */
public interface GetHotTopicListCallBack {
}
