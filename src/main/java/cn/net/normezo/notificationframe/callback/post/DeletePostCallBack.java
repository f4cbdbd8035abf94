/*
 * Both methods take no arguments, so listeners keep track of the post themselves.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of deleting a post.
 */
public interface DeletePostCallBack {
    void onDeletePostSuc();

    void onDeletePostFail();
}
