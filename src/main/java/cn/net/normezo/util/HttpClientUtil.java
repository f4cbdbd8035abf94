/*
 * Static wrappers around one shared AsyncHttpClient: every request logs its method and URL, then
 * goes through the same client, so the 30-second timeout and cancelAllRequests apply to all of
 * them. Each call returns the library's RequestHandle, which can cancel that single request.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.util.Log;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 基于AsyncHttpClient的工具类
 */
public class HttpClientUtil {

    private static final String TAG = HttpClientUtil.class.getSimpleName();
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(30 * 1000);
    }

    public static RequestHandle get(String urlString, AsyncHttpResponseHandler res) {
        Log.d(TAG, "get,url=" + urlString);
        return client.get(urlString, res);
    }

    public static RequestHandle get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        // params must not be null here, since toString is called on it; the Context overload below
        // concatenates params and so logs a null as text.
        Log.d(TAG, "get,url=" + urlString + ",params=" + params.toString());
        return client.get(urlString, params, res);
    }

    public static RequestHandle post(String urlString, AsyncHttpResponseHandler res) {
        Log.d(TAG, "post,url=" + urlString);
        return client.post(urlString, res);
    }

    public static RequestHandle post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        Log.d(TAG, "post,url=" + urlString + ",params=" + params.toString());
        return client.post(urlString, params, res);
    }

    public static RequestHandle post(Context context, String urlString, Header[] headers, RequestParams params,
            AsyncHttpResponseHandler res) {
        Log.d(TAG, "post,url=" + urlString + ",params=" + params);
        return client.post(context, urlString, headers, params, null, res);
    }

    public static void cancelAllRequests() {
        // true lets requests already running be interrupted, not only queued ones.
        client.cancelAllRequests(true);
    }

}
