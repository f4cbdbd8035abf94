/*
 * Collects request parameters once and copies each key/value pair into two holders: a loopj
 * async-http RequestParams and a FormBodyBuilder for the OkHttp path. Callers fill it through put
 * or add, then pass getRequestParams or getHmOkRequestBody to the client that sends the request.
 * Numbers are turned into decimal text for the form builder.
 */
package cn.net.normezo.net;

import com.loopj.android.http.RequestParams;

import cn.net.normezo.net.okhttp.FormBodyBuilder;

import java.io.Serializable;

/**
 * 封装进行网络请求时的参数，与Ok中的一致
 */
public class HmRequestParams implements Serializable {

    private RequestParams requestParams = new RequestParams();

    private FormBodyBuilder hmOkRequestBody = new FormBodyBuilder();

    public HmRequestParams() {
    }

    public void put(String key, int value) {
        requestParams.put(key, value);
        hmOkRequestBody.add(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        requestParams.put(key, value);
        hmOkRequestBody.add(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        requestParams.put(key, value);
        // String.valueOf on a null String yields the text "null", so that text is what the form
        // builder receives.
        hmOkRequestBody.add(key, String.valueOf(value));
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void add(String key, String value) {
        requestParams.add(key, value);
        hmOkRequestBody.add(key, String.valueOf(value));
    }

    public FormBodyBuilder getHmOkRequestBody() {
        return hmOkRequestBody;
    }
}
