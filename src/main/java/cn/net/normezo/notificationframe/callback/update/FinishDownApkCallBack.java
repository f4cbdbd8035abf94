/*
 * Success hands over the downloaded File; failure gives only a message.
 */
package cn.net.normezo.notificationframe.callback.update;

import java.io.File;

/**
 * Result of downloading a new version of the app.
 */
public interface FinishDownApkCallBack {
    void onDownSuc(File file);

    void onDownFail(String errMsg);
}
