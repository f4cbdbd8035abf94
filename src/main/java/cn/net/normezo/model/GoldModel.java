/*
 * Sends the coin and sign-in requests through HttpClientUtil, each with a
 * NectarJsonHttpResponseHandler bound to the application. In every handler the body's code decides
 * success, and a transport failure goes to the same fail method. The two calls that change the
 * balance store the returned coins through LoginChecker before they notify their observer.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.notificationframe.callback.gold.GetSingInDayCallBack;
import cn.net.normezo.notificationframe.callback.gold.PostInviteNumberCallBack;
import cn.net.normezo.notificationframe.callback.gold.PostSignInCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.login.LoginChecker;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Coins and the daily sign-in: redeems an invite code, reads and posts the five-day sign-in.
 * Results go to PostInviteNumberCallBack, GetSingInDayCallBack and PostSignInCallBack observers.
 */
public class GoldModel extends BaseModel {

    public GoldModel(Application application) {
        super(application);
    }

    /** Redeems an invite code; the new balance is kept with the user (LoginChecker.saveGoldCount). */
    public void postInviteNumber(String code) {
        // Only the invite code is sent.
        RequestParams params = new RequestParams();
        params.put("code", code);
        HttpClientUtil.post(apiUrl("gold/invite"), params, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // This local shadows the invite-code parameter, so from here on code means the
                // response code, and the code the user typed is out of reach.
                int code = response.optInt("code");
                if (code == 200) {
                    // The balance the server returns replaces the stored one; the change is not
                    // worked out on the client.
                    int coins = response.optInt("coins");
                    // The save comes before the notification, so an observer that reads the count
                    // back through LoginChecker runs after the save call has been made.
                    LoginChecker.saveGoldCount(getApplication(), "" + coins);
                    // The code passed here is always 200, because this branch is taken only then.
                    NotificationCenter.INSTANCE.getObserver(PostInviteNumberCallBack.class).onPostInviteNumberSuc(code, coins);
                } else {
                    NotificationCenter.INSTANCE.getObserver(PostInviteNumberCallBack.class).onPostInviteNumberFail(code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // The HTTP status goes into the same int that carries the server's body code on
                // the other branch, so observers receive both kinds of value through one
                // parameter.
                NotificationCenter.INSTANCE.getObserver(PostInviteNumberCallBack.class).onPostInviteNumberFail(statusCode);
            }
        });
    }

    /** Whether the user signed in today and how many days of the five-day cycle are signed. */
    public void getSignInDay() {
        // Sends no params; the server decides which user's sign-in state to return.
        HttpClientUtil.post(apiUrl("gold/signDay"), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // signed is today's flag and day is the count within the five-day cycle; a
                    // missing field gives false or 0.
                    NotificationCenter.INSTANCE.getObserver(GetSingInDayCallBack.class)
                            .onGetSingInDaySuc(response.optBoolean("signed"), response.optInt("day"));
                } else {
                    NotificationCenter.INSTANCE.getObserver(GetSingInDayCallBack.class).onGetSingInDayFail(response.optInt("code"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(GetSingInDayCallBack.class).onGetSingInDayFail(statusCode);
            }
        });
    }

    /** Signs in for today (the server adds the day's flower score and a coin). */
    public void postSignIn() {
        // Sends no params; the server chooses the day and the amount to credit.
        HttpClientUtil.post(apiUrl("gold/signIn"), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // As in postInviteNumber, the server's total replaces the stored balance
                    // before the observer is told.
                    LoginChecker.saveGoldCount(getApplication(), "" + response.optInt("coins"));
                    NotificationCenter.INSTANCE.getObserver(PostSignInCallBack.class).onPostSignInSuc();
                } else {
                    // A refusal, for example a second sign-in on the same day, arrives as a
                    // non-200 body code and only that code is passed on.
                    NotificationCenter.INSTANCE.getObserver(PostSignInCallBack.class).onPostSignInFail(response.optInt("code"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // Network failures pass the HTTP status to the same fail method that receives body
                // codes.
                NotificationCenter.INSTANCE.getObserver(PostSignInCallBack.class).onPostSignInFail(statusCode);
            }
        });
    }
}
