/*
 * Adapts HmCallBack to overloads that take the ResponseHeaders supertype. The HmCallBack forms
 * only upcast and forward, so subclasses override whichever pair they need and the rest stay
 * no-ops.
 */
package cn.net.normezo.net;

import org.json.JSONObject;

/**
 * An HmCallBack whose users override the forms taking ResponseHeaders (or the HmCallBack ones);
 * both forms are called.
 */
public class HmResponseHandler implements HmCallBack {

    public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {
    }

    public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, HmResponse headers, JSONObject response) {
        // The cast selects the ResponseHeaders overload; without it the call would resolve to this
        // same method and recurse.
        onSuccess(statusCode, (ResponseHeaders) headers, response);
    }

    @Override
    public void onFailure(int statusCode, HmResponse headers, String response, Throwable error) {
        onFailure(statusCode, (ResponseHeaders) headers, response, error);
    }
}
