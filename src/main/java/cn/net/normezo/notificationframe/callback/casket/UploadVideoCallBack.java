/*
 * Callback for video uploads: failure and progress carry a message, and finish carries a key plus
 * a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface UploadVideoCallBack {
    public void onUploadVideoFail(String msg);

    public void onUploadVideoProgress(String msg, int progress);

    public void onUploadVideoFinish(String key, String msg);

}
