/*
 * Receives the outcome of a JSON request: the parsed object on success, or the raw body text and
 * error on failure.
 */
package cn.net.normezo.net;

import org.json.JSONObject;

/**
 * The answer to a request of HmHttpClient / NetworkUtil, on the main thread.
 */
public interface HmCallBack {
    void onSuccess(int statusCode, HmResponse headers, JSONObject response);

    void onFailure(int statusCode, HmResponse headers, String response, Throwable error);
}
