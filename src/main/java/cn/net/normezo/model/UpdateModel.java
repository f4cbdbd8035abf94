/*
 * checkUpdate posts the user id and token to the version URL, then passes the parsed
 * LastVersionInfo or the failure to LastVersionCallback. startDownload fetches a URL over GET into
 * a fixed cache file and reports the file or the error to FinishDownApkCallBack. The two calls
 * share no state.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.R;
import cn.net.normezo.eng.update.LastVersionInfo;
import cn.net.normezo.notificationframe.callback.update.FinishDownApkCallBack;
import cn.net.normezo.notificationframe.callback.update.LastVersionCallback;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * App updates: asks the server for the latest version (LastVersionCallback) and downloads its APK
 * into the app's cache (FinishDownApkCallBack).
 */
public class UpdateModel extends BaseModel {

    public UpdateModel(Application application) {
        super(application);
    }

    public void checkUpdate() {
        // The URL pattern's slots are filled with baseUrl, user id and token, in that order.
        String url = String.format(getString(R.string.url_getVersionInfo), baseUrl, Util.getUserId(getApplication()), Util.getToken(getApplication()));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(LastVersionCallback.class).onLastVersionSuc(LastVersionInfo.parse(response));
                } else {
                    // A reply with HTTP success but a code other than 200 is reported with its own
                    // code and desc.
                    NotificationCenter.INSTANCE.getObserver(LastVersionCallback.class).onLastVersionFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // Transport failures report the HTTP status and the raw body text.
                NotificationCenter.INSTANCE.getObserver(LastVersionCallback.class).onLastVersionFail(statusCode, responseString);
            }
        });
    }

    /** Downloads the APK at url to the cache folder (nectar.apk). */
    public void startDownload(String url) {
        // The external cache is used when available, otherwise the internal one. The file name is
        // fixed, so each download replaces the previous file.
        File apk = new File(getApplication().getExternalCacheDir() != null ? getApplication().getExternalCacheDir() : getApplication().getCacheDir(), "nectar.apk");
        HttpClientUtil.get(url, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                NotificationCenter.INSTANCE.getObserver(FinishDownApkCallBack.class).onDownSuc(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Only the throwable's text reaches the observer, and String.valueOf gives "null"
                // when no throwable is passed.
                NotificationCenter.INSTANCE.getObserver(FinishDownApkCallBack.class).onDownFail(String.valueOf(throwable));
            }
        });
    }
}
