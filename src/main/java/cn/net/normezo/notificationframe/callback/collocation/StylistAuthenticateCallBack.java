/*
 * Success carries no data; failure carries the server's code and message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

/**
 * Result of applying to be authenticated as a stylist.
 */
public interface StylistAuthenticateCallBack {
    void onStylistAuthenticateSuc();

    void onStylistAuthenticateFail(int code, String msg);
}
