package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading a topic's posts.
 */
public interface GetTopicPostListCallBack {
}
