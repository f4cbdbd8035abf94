/*
 * Three-outcome String listener whose methods match AliPayCallBack's signatures one for one.
 */
package cn.net.normezo.notificationframe.callback.pay;

public interface PayCallBack {
    void onPaySuc(String data);
    void onPayFail(String data);
    void onPayWaiting(String data);
}
