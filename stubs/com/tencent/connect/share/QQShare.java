// Stand-in for the QQ connect SDK's QQShare (QQ share service, not rebuilt): sharing behaves as on
// a phone without QQ: the listener's onError is called on the main thread.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

    /** "req_type" value: a link share with title, summary and image. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    /** "cflag" bit: hide the "also share to Qzone" option. */
    public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 2;

    public QQShare(Context context, QQToken token) {
    }

    /** Here the share fails at once; the app calls this from a worker thread. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ share is not available on this device", "QQ is not installed"));
            }
        });
    }
}
