/*
 * Success carries no data; failure carries only an error code, without a message.
 */
package cn.net.normezo.notificationframe.callback.gold;

public interface PostSignInCallBack {
    void onPostSignInSuc();
    void onPostSignInFail(int errcode);
}
