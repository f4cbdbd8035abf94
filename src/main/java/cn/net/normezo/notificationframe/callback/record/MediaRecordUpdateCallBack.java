/*
 * Called with the recording's current duration as an int.
 */
package cn.net.normezo.notificationframe.callback.record;

/**
 * Progress of a video recording.
 */
public interface MediaRecordUpdateCallBack {
    void onMediaRecordUpdate(int duration);
}
