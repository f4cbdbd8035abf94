package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of unfollowing a topic.
 */
public interface DelFollowTopicCallBack {
}
