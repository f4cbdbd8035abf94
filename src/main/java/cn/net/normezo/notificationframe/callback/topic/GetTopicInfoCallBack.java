package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading a topic.
 */
public interface GetTopicInfoCallBack {
}
