/*
 * Builds the Alipay order text and has the server sign it through PayModel. On the main thread the
 * request runs asynchronously and the callback answers later. On any other thread the request is
 * posted to the main thread and the caller blocks on a latch for up to 30 seconds. Either way,
 * answer() appends the encoded signature and the sign type, so the callback receives one finished
 * text or a failure message.
 */
package cn.net.normezo.util.alipay;

import android.os.Handler;
import android.os.Looper;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.pay.AliPayInfoCallBack;
import cn.net.normezo.notificationframe.callback.pay.AliPaySignCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The order text that the Alipay SDK pays: the order and amount, signed by the server.
 */
public class AliPayUtil {
    private static final long SIGN_TIMEOUT_SECONDS = 30;

    /**
     * Called on PayModel's worker thread: the signing request is sent from the main thread (the
     * HTTP client answers on the thread that asked, which needs a looper) and this thread waits for
     * it, so the callback runs here, where the blocking payment may follow.
     */
    public static void requestPayInfo(String baseUrl, String orderId, double price, final AliPayInfoCallBack callBack) {
        // Locale.US keeps a dot as the decimal separator with two places: order "A1" at price 12.5
        // gives out_trade_no="A1"&total_fee="12.50", followed by the fixed fields.
        final String orderInfo = String.format(Locale.US, "out_trade_no=\"%s\"&total_fee=\"%.2f\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"", orderId, price);
        // Single-element arrays let the anonymous callback hand values back to this thread. The
        // latch's countDown and await make those writes visible before they are read.
        final String[] sign = new String[1];
        final String[] error = new String[1];
        final CountDownLatch answered = new CountDownLatch(1);
        final AliPaySignCallBack signCallBack = new AliPaySignCallBack() {
            @Override
            public void onAliPaySignSuc(String result) {
                sign[0] = result;
                answered.countDown();
            }

            @Override
            public void onAliPaySignFail(int code, String msg) {
                error[0] = msg;
                answered.countDown();
            }
        };
        // Used only on the worker-thread path below.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                AppModel.INSTANCE.payModel().requestAlipaySign(orderInfo, signCallBack);
            }
        };
        // Waiting here would block the very looper that must deliver the answer, so this path
        // returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Never block the main thread: answer when the signature arrives.
            AppModel.INSTANCE.payModel().requestAlipaySign(orderInfo, new AliPaySignCallBack() {
                @Override
                public void onAliPaySignSuc(String result) {
                    answer(orderInfo, result, callBack);
                }

                @Override
                public void onAliPaySignFail(int code, String msg) {
                    callBack.onAliPayInfoFail(msg);
                }
            });
            return;
        }
        // The request runs when the main looper reaches it, while this thread waits below.
        new Handler(Looper.getMainLooper()).post(request);
        try {
            // A timeout leaves sign empty and sets an error code. sign is read once, after the
            // wait, so a signature that arrives later does not change what the callback received.
            if (!answered.await(SIGN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                error[0] = "ALI_PAY_TIMEOUT";
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
            error[0] = "ALI_PAY_INTERRUPTED";
        }
        // The outcome depends on whether a signature arrived, not on error, so a timeout or an
        // interrupt reports its own code.
        if (sign[0] == null) {
            callBack.onAliPayInfoFail(error[0]);
        } else {
            answer(orderInfo, sign[0], callBack);
        }
    }

    /**
     * URLEncoder turns characters such as '+', '/' and '=' into percent escapes, so the signature
     * survives inside the quoted field.
     */
    private static void answer(String orderInfo, String sign, AliPayInfoCallBack callBack) {
        try {
            callBack.onAliPayInfoSuc(orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"");
        } catch (UnsupportedEncodingException e) {
            callBack.onAliPayInfoFail(e.getMessage());
        }
    }
}
