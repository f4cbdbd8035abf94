/*
 * Package-private core of the sign-in helpers. QqLogin calls logIn, fail and cancel directly,
 * while the ShareSDK helpers attach listener(). logIn posts the platform token to the app's server
 * and stores the returned user name and token through UserInfoCacheManager. Only then does it
 * notify observers through NotificationCenter, so they find the new login already stored.
 */
package cn.net.normezo.util.thirdlogin;

import android.app.Application;
import android.text.TextUtils;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.R;
import cn.net.normezo.notificationframe.callback.ThirdLoginCallBack;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.cache.UserInfoCacheManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * What the second-generation sign-in helpers share: the platform's answer becomes a login on the
 * app's server (login types 2 Weibo, 3 QQ, 5 WeChat), reported to ThirdLoginCallBack and
 * LogInCallBack observers.
 */
class ThirdLogin {
    /**
     * These numbers go into the login URL as the login type, so they must match the server's
     * numbering.
     */
    static final int WEIBO = 2, QQ = 3, WEIXIN = 5;

    /**
     * Every failure, whether from the platform or the server, ends here with its type, so
     * observers can tell which sign-in failed.
     */
    static void fail(int type, String msg) {
        NotificationCenter.INSTANCE.getObserver(ThirdLoginCallBack.class).onThirdLoginFail(type, msg);
    }

    static void cancel(int type) {
        NotificationCenter.INSTANCE.getObserver(ThirdLoginCallBack.class).onThirdLoginCancel(type);
    }

    /** WeChat sends its token and open id as form fields, the others the token in the URL. */
    static void logIn(final int type, String token, String openId) {
        final Application app = NectarApplication.getInstance();
        // The URL template takes the domain, the type and a token. WeChat gets a fixed value in
        // the token slot because its token is sent as a form field instead.
        String url = String.format(app.getString(R.string.url_thirdpartLogin), app.getString(R.string.domain),
                type, type == WEIXIN ? "000000" : token);
        RequestParams params = new RequestParams();
        // Form fields are added only when there is an open id, and only the WeChat path supplies
        // one.
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
            params.put("accesstoken", token);
        }
        HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String username = response.optString("username");
                // Success needs both code 200 in the body and a non-empty user name; an HTTP
                // success with any other body is reported as a failed login.
                if (response.optInt("code") == 200 && !TextUtils.isEmpty(username)) {
                    UserInfoCacheManager.updateUserInfoCache(app, username, response.optString("token"));
                    NotificationCenter.INSTANCE.getObserver(ThirdLoginCallBack.class).onThirdLoginSuc(type);
                    // For third-party logins, LogInCallBack observers receive an empty second
                    // argument.
                    NotificationCenter.INSTANCE.getObserver(LogInCallBack.class).onLogInSuc(username, "");
                } else {
                    fail(type, app.getString(R.string.login_fail_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // Network and HTTP errors give the same message as a rejected login, so observers
                // cannot tell them apart.
                fail(type, app.getString(R.string.login_fail_try_again));
            }
        });
    }

    /** For the ShareSDK platforms: the signed-in user's token (and WeChat's open id) from the platform. */
    static PlatformActionListener listener(final int type) {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                PlatformDb db = platform.getDb();
                // The result map is not used. The token, and for WeChat the user id as open id,
                // come from the platform's stored data.
                logIn(type, db.getToken(), type == WEIXIN ? db.getUserId() : "");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                fail(type, t.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                cancel(type);
            }
        };
    }
}
