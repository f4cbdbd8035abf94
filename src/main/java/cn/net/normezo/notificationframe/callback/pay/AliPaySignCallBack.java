/*
 * Sign request listener that gets a String sign, or an int code with message text.
 */
package cn.net.normezo.notificationframe.callback.pay;

public interface AliPaySignCallBack {

    void onAliPaySignSuc(String sign);
    void onAliPaySignFail(int code,String msg);
}
