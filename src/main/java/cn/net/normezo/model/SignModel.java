/*
 * Requests and checks SMS codes for registration and password reset by posting to URLs built from
 * string resources. The server's code field is turned into a message for GetSignCallBack or
 * CheckSignCallBack. A reply with HTTP success but a non-200 code field is still reported as a
 * failure. Code requests are counted per purpose for the life of this object, and the captcha
 * checks compare each count with FREE_SIGN_REQUESTS.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.util.Log;

import cn.net.normezo.R;
import cn.net.normezo.notificationframe.callback.sign.CheckSignCallBack;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * SMS check codes for registration and password reset: asks the server to send a code and checks
 * the one the user typed. Results go to GetSignCallBack / CheckSignCallBack observers. After a few
 * code requests in one run the phone-entry screens also ask for the local picture captcha.
 */
public class SignModel {
    private static final String TAG = SignModel.class.getSimpleName();
    /** Code requests (per purpose) allowed before the picture captcha is asked for. */
    private static final int FREE_SIGN_REQUESTS = 3;

    private final Application application;
    /**
     * Counted when a code is requested, before any answer arrives, and never reset, so failed
     * requests count too.
     */
    private int regSignRequests;
    private int resetPwdSignRequests;

    public SignModel(Application application) {
        this.application = application;
    }

    public void getRegSign(String phone) {
        // The count is raised before the request, so the third call itself makes needRegCaptcha
        // true: after calls 1, 2 and 3 the count is 3, and 3 >= 3.
        regSignRequests++;
        requestSign(R.string.url_reg_getSign, phone, "该手机号码已被注册过！");
    }

    public void getResetPwdSign(String phone) {
        resetPwdSignRequests++;
        requestSign(R.string.url_resetPwd_getSign, phone, "该手机号码尚未注册！");
    }

    /** The first generation's name for getResetPwdSign. */
    public void requestResetPwdSign(String phone) {
        // This goes through getResetPwdSign, so it also counts toward the reset captcha.
        getResetPwdSign(phone);
    }

    public void checkRegSign(String phone, String sign) {
        checkSign(R.string.url_reg_checkSign, phone, sign);
    }

    public void checkResetPwdSign(String phone, String sign) {
        checkSign(R.string.url_resetPwd_checkSign, phone, sign);
    }

    public boolean needRegCaptcha() {
        return regSignRequests >= FREE_SIGN_REQUESTS;
    }

    public boolean needResetPwdCaptcha() {
        return resetPwdSignRequests >= FREE_SIGN_REQUESTS;
    }

    /** Whether the reset screen of the first generation shows the captcha row. */
    public boolean isShowSign() {
        return needResetPwdCaptcha();
    }

    private String url(int urlRes, Object... args) {
        // The domain resource goes first, so a URL pattern's first format slot takes the domain
        // and the later slots take args in order. For a check, the slots become domain, phone and
        // code.
        Object[] all = new Object[args.length + 1];
        all[0] = application.getString(R.string.domain);
        System.arraycopy(args, 0, all, 1, args.length);
        return String.format(application.getString(urlRes), all);
    }

    /** 501 on a registration request: already registered; 404 on a reset request: not registered. */
    private void requestSign(int urlRes, String phone, final String refusedMsg) {
        // Both purposes share this handler, and only the refusal message differs.
        HttpClientUtil.post(url(urlRes, phone), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("code");
                if (code == 200) {
                    NotificationCenter.INSTANCE.getObserver(GetSignCallBack.class).onGetSignSuc();
                } else {
                    Log.d(TAG, "getsign failed,response=" + response);
                    // Both 501 and 404 use the message passed in, whatever the purpose, so a 404
                    // on a registration request shows the registration refusal text. Other codes
                    // get the generic retry text.
                    String errMsg = code == 501 || code == 404 ? refusedMsg : "验证码获取失败，请重试！";
                    NotificationCenter.INSTANCE.getObserver(GetSignCallBack.class).onGetSignFail(code, errMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // On a transport failure the HTTP status is reported as the code, with the same
                // generic message as an unknown server code.
                NotificationCenter.INSTANCE.getObserver(GetSignCallBack.class).onGetSignFail(statusCode, "验证码获取失败，请重试！");
            }
        });
    }

    /** 501: the code has expired; 502: wrong code. */
    private void checkSign(int urlRes, String phone, String sign) {
        HttpClientUtil.post(url(urlRes, phone, sign), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("code");
                if (code == 200) {
                    NotificationCenter.INSTANCE.getObserver(CheckSignCallBack.class).onCheckSignSuc();
                } else {
                    // Any code other than 501 and 502 gets the generic message.
                    String errMsg = code == 501 ? "验证码已过期！" : code == 502 ? "验证码错误！" : "验证失败，请重试！";
                    NotificationCenter.INSTANCE.getObserver(CheckSignCallBack.class).onCheckSignFail(code, errMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(CheckSignCallBack.class).onCheckSignFail(statusCode, "验证失败，请重试！");
            }
        });
    }
}
