/*
 * Single-method listener called with the int postId of a post.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface NewestPostUpdateCallBack {
    void onNewestUpdate(int postId);
}
