package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of loading a post's author.
 */
public interface GetPostUserInfoCallBack {
}
