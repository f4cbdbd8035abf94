/*
 * Listener pairing an order number with its WxPostResult, or giving an error code and message.
 */
package cn.net.normezo.notificationframe.callback.pay;

import cn.net.normezo.eng.pay.WxPostResult;

public interface WxPostResultCallBack {

    void onWxPostResultSuc(String orderNum, WxPostResult result);
    void onWxPostResultFail(int errorCode, String errorMsg);
}
