package cn.net.normezo.util.alipay;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.pay.AliPayInfoCallBack;
import cn.net.normezo.notificationframe.callback.pay.AliPaySignCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The order text that the Alipay SDK pays: the order and amount, signed by the server.
 */
public class AliPayUtil {

    public static void requestPayInfo(String baseUrl, String orderId, double price, final AliPayInfoCallBack callBack) {
        final String orderInfo = String.format(Locale.US, "out_trade_no=\"%s\"&total_fee=\"%.2f\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"", orderId, price);
        AppModel.INSTANCE.payModel().requestAlipaySign(orderInfo, new AliPaySignCallBack() {
            @Override
            public void onAliPaySignSuc(String sign) {
                try {
                    callBack.onAliPayInfoSuc(orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"");
                } catch (UnsupportedEncodingException e) {
                    callBack.onAliPayInfoFail(e.getMessage());
                }
            }

            @Override
            public void onAliPaySignFail(int code, String msg) {
                callBack.onAliPayInfoFail(msg);
            }
        });
    }
}
