/*
 * Listener whose Suc method takes no arguments and whose Fail method carries an error code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.pay;

public interface WxPayResultCallBack {
    void onWxPayResultSuc();
    void onWxPayResultFail(int errorCode, String errorMsg);
}
