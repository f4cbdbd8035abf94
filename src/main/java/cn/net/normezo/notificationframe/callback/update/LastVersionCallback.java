/*
 * Extends FinishDownApkCallBack, so a listener must also implement onDownSuc and onDownFail
 * besides the version result below.
 */
package cn.net.normezo.notificationframe.callback.update;

import cn.net.normezo.eng.update.LastVersionInfo;

/**
 * Result of asking the server for the latest version (and, as FinishDownApkCallBack, of
 * downloading its APK).
 */
public interface LastVersionCallback extends FinishDownApkCallBack {
    void onLastVersionSuc(LastVersionInfo lastVersionInfo);

    void onLastVersionFail(int code, String msg);
}
