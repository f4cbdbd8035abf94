// Stand-in for the Sina Weibo SDK's StatusesAPI (Weibo posting service, not rebuilt): upload()
// never posts; it reports onWeiboException on the main thread.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
    }

    /** Posts a status with a picture (and optional latitude/longitude); fails here. */
    public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo posting is not available on this device"));
            }
        });
    }
}
