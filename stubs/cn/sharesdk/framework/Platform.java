// Stand-in for ShareSDK's Platform (share/sign-in service, not rebuilt): one share target such as
// WeChat. Every action behaves as on a phone without the platform's app: the listener's onError is
// called on the main thread with that action, so the app's failure path runs.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 2;
    public static final int ACTION_SHARE = 3;

    /**
     * What to share; each platform's ShareParams extends this. Nothing is shared here, so the
     * values are dropped.
     */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
        }

        public void setShareType(int shareType) {
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to prefer the platform's app for sign-in; nothing to choose from here. */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Always fails here, unlike ShareSDK, whose authorize can succeed and then call the listener's
     * onComplete with the user's data.
     */
    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    public PlatformDb getDb() {
        return db;
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(name + " is not installed on this device"));
            }
        });
    }
}
