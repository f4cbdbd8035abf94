/*
 * Sends HTTP requests with OkHttp from a single enum instance and passes results to HmCallBack.
 * The constructor prepares a builder with timeouts, an SSL socket factory, a connection pool and a
 * disk cache in the app's external cache directory. postAsyncReq builds its client from that
 * builder. getAsyncReq and getSyncHttp create a plain OkHttpClient, so none of those settings
 * apply to them. Asynchronous responses go through OkCallbackAdapter, which reads the whole body
 * and reports the status code and bytes.
 */
package cn.net.normezo.net.okhttp;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.net.HmCallBack;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 这个类功能是 OkHttp发送网络请求Manager
 * 单例工具类
 *
 */
public enum OkHttpManager {

    INSTANCE;

    private final String TAG = "OkHttpManager";

    private OkHttpClient okHttpClient;

    private OkHttpClient.Builder builder;

    /**
     * Runs when INSTANCE is first used, so AppModel must already hold a Context by then.
     */
    OkHttpManager() {
        //获取app的 External cache directory
        File externalCacheDir = AppModel.INSTANCE.getContext().getExternalCacheDir();

        SslConfig sslConfig = SslConfigFactory.create(null, null, null);

        // The pool keeps up to 5 idle connections for 5 minutes, and the cache may use 10 * 1024 *
        // 1024 = 10,485,760 bytes.
        builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .sslSocketFactory(sslConfig.sslSocketFactory)
                .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                .cache(new Cache(externalCacheDir.getAbsoluteFile(), 10 * 1024 * 1024));
    }

    // 发送post异步请求
    public OkHttpCall postAsyncReq(final String url, FormBodyBuilder body, HmCallBack callback) {

        // A new client is built from the shared builder on each call. The built clients share the
        // builder's pool and cache objects.
        okHttpClient = builder.build();
        // A null body is replaced by an empty form, so the POST still carries a body.
        if (body == null) {
            body = new FormBodyBuilder();
        }
        FormBody requestBody = body.build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs the callback on its own dispatcher thread, not the Android main thread.
        call.enqueue(new OkCallbackAdapter(callback));
        return new OkHttpCall(call);
    }

    public OkHttpCall getAsyncReq(final String url, HmCallBack callback) {
        // A default OkHttpClient uses OkHttp's 10-second default timeouts and has no cache.
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.method("GET", null);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new OkCallbackAdapter(callback));
        return new OkHttpCall(call);
    }


    /**
     * Blocks the calling thread and returns null on an IOException. No status check is made, so an
     * error page's body comes back as ordinary text.
     */
    public String getSyncHttp(final String url) {
        String result = null;
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.method("GET", null);
        Call call = client.newCall(requestBuilder.build());
        try {
            result = call.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class OkCallbackAdapter implements Callback {
        private HmCallBack callback;

        public OkCallbackAdapter(HmCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (null != callback) {
                // A transport failure is reported as status -1 with null headers and an empty byte
                // array.
                callback.onFailure(-1, null, new byte[0], e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int statusCode = response.code();
            byte[] bytes;
            try {
                // The whole body is read into memory. If that read fails, the response is closed
                // and the failure path reports -1 instead of the real status.
                bytes = response.body().bytes();
            } catch (IOException e) {
                response.close();
                onFailure(call, e);
                return;
            }
            response.close();

            // Every status that produces a readable body reaches onSuccess. For example, a 404
            // with an HTML body arrives as onSuccess(404, null, bytes), so HmCallBack must check
            // the code itself.
            int ret = statusCode;

            if (null != callback) {
                callback.onSuccess(ret, null, bytes);
            }
        }
    }



}
