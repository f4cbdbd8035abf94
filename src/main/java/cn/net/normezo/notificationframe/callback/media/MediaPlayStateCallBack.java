/*
 * Playback event listener for start, stop, complete, error and resize; note that onMediaSizeChange
 * takes height before width.
 */
package cn.net.normezo.notificationframe.callback.media;

public interface MediaPlayStateCallBack {

    void onMediaStart();
    void onMediaStop();
    void onMediaComplete();
    void onMediaError(int code, String msg);
    void onMediaSizeChange(int height, int width);
}
