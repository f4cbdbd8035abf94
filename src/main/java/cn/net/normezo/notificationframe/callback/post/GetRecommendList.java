package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of loading the recommended posts.
 */
public interface GetRecommendList {
}
