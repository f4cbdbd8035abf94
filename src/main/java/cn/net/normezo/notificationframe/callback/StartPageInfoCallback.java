/*
 * A single signal, with no data, fired when the start page finishes.
 */
package cn.net.normezo.notificationframe.callback;

public interface StartPageInfoCallback {

    void onStartPageFinish();

}
