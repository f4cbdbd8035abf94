/*
 * Neither outcome carries data; failure gives no code or message.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of sending a post.
 */
public interface PostRequestCallBack {
    void onPostRequestSuc();

    void onPostRequestFail();
}
