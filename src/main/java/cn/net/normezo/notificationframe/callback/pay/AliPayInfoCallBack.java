/*
 * Listener that gets a String info on the Suc method or a String message on the Fail method, with
 * no code.
 */
package cn.net.normezo.notificationframe.callback.pay;

public interface AliPayInfoCallBack {
    void onAliPayInfoSuc(String info);

    void onAliPayInfoFail(String msg);
}
