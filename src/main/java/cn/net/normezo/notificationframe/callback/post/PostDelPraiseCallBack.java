package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of taking back the praise of a post.
 */
public interface PostDelPraiseCallBack {
}
