// Stand-in for the QQ connect SDK's Tencent class (QQ sign-in/share service, not rebuilt): login
// and Qzone share behave as on a phone without QQ: the listener's onError is called on the main
// thread, so the app's failure path runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts a QQ login; here it fails at once. Returns 0 (request handed over). */
    public int loginWithOEM(Activity activity, String scope, IUiListener listener,
            String registerChannel, String installChannel, String businessId) {
        reportUnavailable(listener, "QQ login is not available on this device");
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "Qzone share is not available on this device");
    }

    /** Calls listener.onError on the main thread (the app may call from a worker thread). */
    private static void reportUnavailable(final IUiListener listener, final String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, message, "QQ is not installed"));
            }
        });
    }
}
