package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of following a topic.
 */
public interface AddFollowTopicCallBack {
}
