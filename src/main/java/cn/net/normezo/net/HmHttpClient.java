/*
 * Sends GET or POST requests through HttpClientUtil and relays the JSON outcome to an HmCallBack.
 * get and post are thin entry points that both end in send. send builds one
 * NectarJsonHttpResponseHandler per request, bound to the application instance, turns
 * HmRequestParams into loopj RequestParams, and then picks the HTTP method.
 */
package cn.net.normezo.net;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * JSON requests of the second-generation models, through the app's HTTP client (HttpClientUtil);
 * a session that the server says has expired logs out as for every request of the app.
 */
public class HmHttpClient {

    public static void get(String url, HmCallBack callBack) {
        send(false, url, null, callBack);
    }

    public static void post(String url, HmRequestParams params, HmCallBack callBack) {
        send(true, url, params, callBack);
    }

    /**
     * Package-private so that NetworkUtil can issue a GET with parameters. callBack must not be
     * null, because both handler methods call it without a check.
     */
    static void send(boolean post, String url, HmRequestParams params, final HmCallBack callBack) {
        NectarJsonHttpResponseHandler handler = new NectarJsonHttpResponseHandler(NectarApplication.getInstance()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The server's Header[] is not passed on; the callback always gets a fresh, empty
                // HmResponse.
                callBack.onSuccess(statusCode, new HmResponse(), response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                callBack.onFailure(statusCode, new HmResponse(), responseString, e);
            }
        };
        // A null params still sends an empty parameter set, so get(url, cb) sends no parameters.
        RequestParams requestParams = params != null ? params.getRequestParams() : new RequestParams();
        if (post) {
            HttpClientUtil.post(url, requestParams, handler);
        } else {
            HttpClientUtil.get(url, requestParams, handler);
        }
    }
}
