package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading a topic's users.
 */
public interface GetTopicUserListCallBack {
}
