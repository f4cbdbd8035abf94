// Stand-in for the Sina Weibo SDK's SsoHandler (Weibo sign-in service, not rebuilt): behaves as on
// a phone without the Weibo app: authorize() reports onWeiboException on the main thread, so the
// app's failure path runs.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not installed on this device"));
            }
        });
    }

    /** Result of the Weibo app's activity; never started here, so there is nothing to do. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
