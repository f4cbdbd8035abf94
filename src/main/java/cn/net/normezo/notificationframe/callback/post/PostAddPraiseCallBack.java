package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of praising a post.
 */
public interface PostAddPraiseCallBack {
}
