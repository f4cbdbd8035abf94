package cn.net.normezo.model;

import android.app.Application;
import android.content.Context;

import cn.net.normezo.R;
import cn.net.normezo.notificationframe.callback.user.UserInfoOpCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The users' information. Results go to UserInfoOpCallBack observers.
 */
public class UserModel {
    private final Application application;

    public UserModel(Application application) {
        this.application = application;
    }

    /**
     * Reloads a user's information (0 = the logged-in user, whose answer is kept in the preferences
     * file named after the user, as UserInfoCacheManager keeps it).
     */
    public void refreshUserInfo(final int userId) {
        final String userName = Util.getUserId(application);
        String url = String.format(application.getString(R.string.url_getUserInfo), application.getString(R.string.domain),
                userId, userName, Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpFail();
                    return;
                }
                if (userId == 0) {
                    application.getSharedPreferences(userName, Context.MODE_PRIVATE).edit()
                            .putString("img", response.optString("img"))
                            .putInt("id", response.optInt("id"))
                            .putString("nickname", response.optString("nickname"))
                            .putString("signature", response.optString("signature"))
                            .putInt("fans", response.optInt("fansesCount"))
                            .putInt("follows", response.optInt("followsCount"))
                            .putString("gender", response.optString("gender"))
                            .putString("isExpert", response.optString("isExpert"))
                            .commit();
                }
                NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpSuc();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpFail();
            }
        });
    }
}
