package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading a user's collected posts.
 */
public interface UserCollectionPostListCallBack {
}
