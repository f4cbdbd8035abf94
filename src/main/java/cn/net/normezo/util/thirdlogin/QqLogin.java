/*
 * Starts QQ sign-in and hands the outcome to ThirdLogin. A returned access token leads to a server
 * login of type QQ; errors and cancellation are reported to ThirdLoginCallBack observers.
 */
package cn.net.normezo.util.thirdlogin;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** QQ sign-in of the second-generation screens (through the QQ connect SDK). */
public class QqLogin {

    public static void login(Activity activity) {
        // A new Tencent instance is created on every call.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        tencent.loginWithOEM(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A response that is not a JSON object, or that lacks access_token, counts as a
                // failure, and the response's text becomes the message.
                String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : "";
                if (token.length() > 0) {
                    // No open id is passed, so the token travels in the login URL and no form
                    // fields are sent.
                    ThirdLogin.logIn(ThirdLogin.QQ, token, "");
                } else {
                    ThirdLogin.fail(ThirdLogin.QQ, String.valueOf(response));
                }
            }

            @Override
            public void onError(UiError e) {
                ThirdLogin.fail(ThirdLogin.QQ, e.errorMessage);
            }

            @Override
            public void onCancel() {
                ThirdLogin.cancel(ThirdLogin.QQ);
            }
        }, "10000144", "10000144", "xxxx");
    }
}
