/*
 * Listener keyed by media path, receiving an int progress and length with a time string, and a
 * separate finish call.
 */
package cn.net.normezo.notificationframe.callback.media;

public interface MediaProgressCallBack {
    void onMediaProgress(String path, int progress, int length, String time);
    void onMediaFinishToProgress(String path);
}
