/*
 * An AsyncHttpResponseHandler base that turns every answer into one of two calls: onCommonSuccess
 * with a parsed JSON object, or a failure path that may toast and then calls onHttpFailure. The
 * library calls onFinish after either, which becomes onHttpFinished. Subclasses implement
 * onCommonSuccess and may override the two hooks.
 */
package cn.net.normezo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer handler of HttpUtil.request: a 2xx answer whose body is a JSON object goes to
 * onCommonSuccess; a network error, another status or a body that is not JSON goes to
 * onHttpFailure (with a toast when showFailToast). onHttpFinished follows either.
 */
public abstract class BaseHttpResponesHandler extends AsyncHttpResponseHandler {
    protected final Context context;
    private final boolean showFailToast;

    public BaseHttpResponesHandler(Context context) {
        this(context, true);
    }

    public BaseHttpResponesHandler(Context context, boolean showFailToast) {
        this.context = context;
        this.showFailToast = showFailToast;
    }

    public abstract void onCommonSuccess(JSONObject response);

    public void onHttpFailure() {
    }

    public void onHttpFinished() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        JSONObject json;
        try {
            // A null body becomes "", which JSONObject rejects, so it fails like any body that is
            // not an object; e.g. "[1,2]" is an array and also fails.
            json = new JSONObject(body == null ? "" : new String(body, "UTF-8"));
        } catch (JSONException e) {
            fail();
            return;
        } catch (java.io.UnsupportedEncodingException e) {
            fail();
            return;
        }
        onCommonSuccess(json);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        fail();
    }

    @Override
    public void onFinish() {
        onHttpFinished();
    }

    private void fail() {
        // The toast comes before onHttpFailure, so a subclass's failure handling runs after the
        // user sees it.
        if (showFailToast) {
            ToastUtil.show(context, "网络连接失败，请稍后重试");
        }
        onHttpFailure();
    }
}
