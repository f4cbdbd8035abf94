/*
 * Success takes no arguments; failure gives the server's error code and message.
 */
package cn.net.normezo.notificationframe.callback.sign;

/**
 * Result of checking the SMS code that the user typed.
 */
public interface CheckSignCallBack {
    void onCheckSignSuc();

    void onCheckSignFail(int errcode, String errMsg);
}
