/*
 * Listener with three String-carrying outcomes; its signatures match PayCallBack exactly, so a
 * class implementing both shares one body per method.
 */
package cn.net.normezo.notificationframe.callback.pay;

public interface AliPayCallBack {
    void onPaySuc(String data);
    void onPayFail(String data);
    void onPayWaiting(String data);
}
