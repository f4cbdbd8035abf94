package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading the topics.
 */
public interface GetTopicListCallBack {
}
