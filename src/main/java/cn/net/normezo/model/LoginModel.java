package cn.net.normezo.model;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.R;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Utils;
import cn.net.normezo.util.cache.UserInfoCacheManager;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The stored login (the "nectar" preferences) and what follows a login: push bound to the user.
 * Also the last step of a password reset, which logs in with the new password; its result goes to
 * LogInCallBack observers.
 */
public class LoginModel {
    private final Application application;

    public LoginModel(Application application) {
        this.application = application;
    }

    /** A login has just been stored: binds push to that user. */
    public void onLoginSuccess(Context context) {
        Utils.bindToNectar(context);
    }

    /** The user information of a new login has been loaded: same as onLoginSuccess. */
    public void afterLogin(Context context) {
        onLoginSuccess(context);
    }

    /**
     * Sets a new password for the phone whose reset code the server has just accepted (the server
     * remembers that check, so no code is sent again), then stores the login it answers with.
     */
    public void resetPassword(final Context context, String phone, final String password) {
        String url = String.format(application.getString(R.string.url_resetPwd_do),
                application.getString(R.string.domain), encode(phone), "");
        // The password goes in the form body, not in the URL.
        RequestParams params = new RequestParams();
        params.put("password", password);
        HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("code");
                String username = response.optString("username");
                String token = response.optString("token");
                if (code == 200 && username.length() > 0 && token.length() > 0) {
                    UserInfoCacheManager.updateUserInfoCache(context, username, token);
                    onLoginSuccess(context);
                    JPushInterface.resumePush(application);
                    NotificationCenter.INSTANCE.getObserver(LogInCallBack.class).onLogInSuc(username, password);
                } else {
                    NotificationCenter.INSTANCE.getObserver(LogInCallBack.class).onLogInFail(code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(LogInCallBack.class).onLogInFail(statusCode);
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
