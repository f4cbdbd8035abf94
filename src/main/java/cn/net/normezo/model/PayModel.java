/*
 * Drives two in-app payment flows, Alipay and WeChat, and reports their outcomes through the
 * notification center. For Alipay, payWithAlipay requests order pay info from a new thread, and a
 * successful reply is run through the SDK PayTask. The parsed result is stored per order and its
 * status is mapped to success, waiting or fail callbacks. For WeChat, requestWxPostResult fetches
 * prepay parameters, caches them per order and keeps the latest app id, and onWxPayResp later
 * turns the SDK response into a result callback. requestAlipaySign posts order content for a
 * server signature and answers a caller-supplied callback instead of the notification center.
 */
package cn.net.normezo.model;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import cn.net.normezo.R;
import cn.net.normezo.eng.pay.WxPostResult;
import cn.net.normezo.net.HmHttpClient;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.net.HmResponseHandler;
import cn.net.normezo.net.ResponseHeaders;
import cn.net.normezo.notificationframe.callback.pay.AliPayCallBack;
import cn.net.normezo.notificationframe.callback.pay.AliPayInfoCallBack;
import cn.net.normezo.notificationframe.callback.pay.AliPaySignCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPayResultCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPostResultCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.account.AccountUtil;
import cn.net.normezo.util.alipay.AliPayUtil;
import cn.net.normezo.util.alipay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;

public class PayModel extends BaseModel {


    /**
     * Prepay parameters keyed by order id; a repeated request for the same order replaces the
     * earlier entry.
     */
    private android.support.v4.util.ArrayMap<String, WxPostResult> wxPostResults
            = new android.support.v4.util.ArrayMap<String, WxPostResult>();

    /**
     * Latest Alipay result keyed by order id, stored before its status is interpreted.
     */
    private android.support.v4.util.ArrayMap<String, PayResult> payResults
            = new android.support.v4.util.ArrayMap<String, PayResult>();

    /**
     * App id from the most recent successful WeChat prepay response; it is null until one arrives
     * and is overwritten by each later success.
     */
    private String appId;

    public PayModel(Application application) {
        super(application);
    }


    public enum PayResultEnum {

        /**
         * PAY_WAITING  等待支付
         */
        PAY_SUC, PAY_FAIL, PAY_WAITING, NO_PAY
    }

    /**
     * Returns immediately, because the info request and any PayTask call happen after the new
     * thread starts. A failed info request is reported through onPayFail for the order.
     */
    public void payWithAlipay(final Activity activity, final double price, final String orderId) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                AliPayUtil.requestPayInfo(baseUrl, orderId, price, new AliPayInfoCallBack() {
                    @Override
                    public void onAliPayInfoSuc(String info) {
                        handleAlipayResult(info, activity, orderId);
                    }

                    @Override
                    public void onAliPayInfoFail(String errorCode) {
                        NotificationCenter.INSTANCE.getObserver(AliPayCallBack.class).onPayFail(orderId);
                    }
                });

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void handleAlipayResult(String info, Activity activity, String orderId) {

        // The SDK call returns the raw result string that PayResult parses.
        PayTask alipay = new PayTask(activity);

        // 调用支付接口
        String result = alipay.pay(info);

        PayResult payResult = new PayResult(result);

        payResults.put(orderId, payResult);

        // Any status other than 9000 or 8000, including an empty or null one, ends in onPayFail
        // for the order.
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (!TextUtils.isEmpty(resultStatus)) {
            if (TextUtils.equals(resultStatus, "9000")) {
                //支付成功
                NotificationCenter.INSTANCE.getObserver(AliPayCallBack.class).onPaySuc(orderId);

            } else if (TextUtils.equals(resultStatus, "8000")) {
                //支付中
                NotificationCenter.INSTANCE.getObserver(AliPayCallBack.class).onPayWaiting(orderId);
            } else {
                //支付失败
                NotificationCenter.INSTANCE.getObserver(AliPayCallBack.class).onPayFail(orderId);
            }
        } else {

            NotificationCenter.INSTANCE.getObserver(AliPayCallBack.class).onPayFail(orderId);
        }
    }


    public void requestWxPostResult(final String orderId) {

        // The template is filled positionally with the base URL, order id, user name and token, so
        // the string resource needs four placeholders in that order.
        String url_wx_post_result = getString(R.string.get_wx_pay_post_result_url);

        String userName = AccountUtil.getUsername(getApplication());
        String token = AccountUtil.getToken(getApplication());
        url_wx_post_result = String.format(url_wx_post_result, baseUrl, orderId, userName, token);

        HmHttpClient.get(url_wx_post_result, new HmResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {
                if (null != response) {
                    // optInt yields 0 when code is missing, and 0 matches no branch in
                    // handleWxPostResponse, so no callback fires.
                    int code = response.optInt("code");
                    String desc = response.optString("desc");
                    handleWxPostResponse(response, code, desc, orderId);

                } else {
                    NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(-1,
                            "response_null");
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {

                // Transport failures report the HTTP status with the generic pay error text, not
                // the server's body.
                NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(statusCode,
                        getString(R.string.wx_pay_error));
            }
        });
    }

    private void handleWxPostResponse(JSONObject response, int code, String desc, String orderId) {


        // Only 200 with a detail object counts as success, and 200 without detail reports the
        // server's desc. Codes 404 and 500 to 503 map to fixed messages, and any other code is
        // dropped without a callback.
        if (code == 200) {

            JSONObject detailJSONObject = response.optJSONObject("detail");

            if (null != detailJSONObject) {

                WxPostResult postResult = parseWxPostResult(detailJSONObject);
                // Set before notifying, so an observer that calls getAppId inside
                // onWxPostResultSuc already sees this order's app id.
                appId = postResult.getAppId();
                wxPostResults.put(orderId, postResult);

                NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultSuc(orderId,
                        postResult);
            } else {
                NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code, desc);
            }
        } else if (code == 404) {

            NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code,
                    getString(R.string.order_not_exist));

        } else if (code == 501) {

            NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code,
                    getString(R.string.do_operation_not_login_user));

        } else if (code == 502) {

            NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code,
                    getString(R.string.order_status_no_wait_pay));

        } else if (code == 503) {

            NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code,
                    getString(R.string.wx_pay_order_fail));

        } else if (code == 500) {
            NotificationCenter.INSTANCE.getObserver(WxPostResultCallBack.class).onWxPostResultFail(code,
                    getString(R.string.wx_pay_error));
        }
    }

    private String buildAlipaySignUrl(String baseUrl) {

        Application application = getApplication();

        String userName = AccountUtil.getUsername(application);

        String token = AccountUtil.getToken(application);

        // User name and token are inserted into the query string as they are; String.format does
        // not URL-encode them.
        return String.format("%s/api/mall/pay/alipaySign/?username=%s&token=%s", baseUrl, userName, token);
    }


    /**
     * 请求支付宝的签名
     *
     * @param orderStr 订单信息
     */
    public void requestAlipaySign(final String orderStr, final AliPaySignCallBack callBack) {

        String url = buildAlipaySignUrl(baseUrl);

        HmRequestParams requestParams = new HmRequestParams();

        requestParams.add("content", orderStr);

        HmHttpClient.post(url, requestParams, new HmResponseHandler() {

            @Override
            public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {

                // optString returns an empty string for a missing key, so a missing or empty
                // result is treated as failure with code -1.
                if (null != response && !TextUtils.isEmpty(response.optString("result"))) {

                    String sign = response.optString("result");

                    if (null != callBack) {
                        callBack.onAliPaySignSuc(sign);
                    }
                } else {

                    if (null != callBack) {
                        callBack.onAliPaySignFail(-1, "ALI_PAY_FAIL");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {

                // The callback is optional; with a null callBack, both success and failure go
                // unreported.
                if (null != callBack) {
                    callBack.onAliPaySignFail(statusCode, "ALI_PAY_FAIL");
                }
            }
        });
    }


    /**
     * Copies the seven prepay fields by their server key names; absent keys become empty strings
     * rather than null.
     */
    private WxPostResult parseWxPostResult(JSONObject detailJSONObject) {

        String appId = detailJSONObject.optString("appid");
        String nonceStr = detailJSONObject.optString("noncestr");
        String packageValue = detailJSONObject.optString("package");
        String partnerId = detailJSONObject.optString("partnerid");
        String prepayId = detailJSONObject.optString("prepayid");
        String sign = detailJSONObject.optString("sign");
        String timestamp = detailJSONObject.optString("timestamp");


        WxPostResult postResult = new WxPostResult();
        postResult.setAppId(appId);
        postResult.setNonceStr(nonceStr);
        postResult.setPackageValue(packageValue);
        postResult.setPartnerId(partnerId);
        postResult.setPrepayId(prepayId);
        postResult.setSign(sign);
        postResult.setTimestamp(timestamp);

        return postResult;
    }

    public void onWxPayResp(BaseResp baseResp) {
        // Starts empty so that a response without errStr still passes a non-null message to the
        // failure callbacks.
        String resultMessage = "";

        int errCode = baseResp.errCode;

        if (!TextUtils.isEmpty(baseResp.errStr)) {
            resultMessage = baseResp.errStr;
        }

        // Only OK, common error and user cancel are handled, and any other error code produces no
        // callback. Cancel goes through the same fail callback, carrying its own errCode.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            // 支付成功
            NotificationCenter.INSTANCE.getObserver(WxPayResultCallBack.class).onWxPayResultSuc();
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            // 支付失败
            NotificationCenter.INSTANCE.getObserver(WxPayResultCallBack.class).onWxPayResultFail(errCode,
                    resultMessage);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // 支付取消
            NotificationCenter.INSTANCE.getObserver(WxPayResultCallBack.class).onWxPayResultFail(errCode,
                    resultMessage);
        }
    }

    /**
     * Returns null until a successful WeChat prepay response has been handled.
     */
    public String getAppId() {
        return appId;
    }
}
