/*
 * Success takes no arguments; failure reports an error code and its message.
 */
package cn.net.normezo.notificationframe.callback.sign;

/**
 * Result of asking the server to send an SMS check code to a phone.
 */
public interface GetSignCallBack {
    void onGetSignSuc();

    void onGetSignFail(int errcode, String errMsg);
}
