/*
 * Success gives the coin count; failure gives a code and a message.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading the user's coins.
 */
public interface UserCoinCount {
    void onUserCoinCountSuc(int count);

    void onUserCoinCountFail(int code, String message);
}
