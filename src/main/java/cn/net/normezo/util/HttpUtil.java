/*
 * Three entry points that each hand a form POST to HttpClientUtil. They differ only in the handler
 * type they accept and in whether one extra header is sent. Results arrive through the handler, so
 * nothing is returned.
 */
package cn.net.normezo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Requests of the casket-era screens, sent through HttpClientUtil's shared client. All of them are
 * form POSTs.
 */
public class HttpUtil {

    /** Sends a form to a legacy endpoint answering {"code":…}. */
    public static void sendRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpClientUtil.post(url, params, handler);
    }

    /** Sends a form to an endpoint answering a plain JSON object (see BaseHttpResponesHandler). */
    public static void request(String url, RequestParams params, BaseHttpResponesHandler handler) {
        // This is the same call as sendRequest; only the declared handler type differs.
        HttpClientUtil.post(url, params, handler);
    }

    /** Same as request, with one extra header (the casket service's Cookie). */
    public static void requestWithHeader(Context context, String url, RequestParams params, Header header,
            BaseHttpResponesHandler handler) {
        // The single header is wrapped in an array to match HttpClientUtil's header-list overload.
        HttpClientUtil.post(context, url, new Header[] { header }, params, handler);
    }
}
