/*
 * Both outcomes carry a url string; failure carries no message.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of changing the user's avatar.
 */
public interface UpdateImgCallBack {
    void onUpdateImgSuc(String url);

    void onUpdateImgFail(String url);
}
