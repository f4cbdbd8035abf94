/*
 * Callback tracking a picture download by path: a start hook, progress as an int, then success or
 * failure with an error string.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface DownloadPictureCallBack {
    /**
     * 下载图片开始
     */
    public void onPictureStartDown(String path);

    /**
     * 下载图片成功
     */
    public void onPictureDownSuc(String path);

    /**
     * 下载图片失败
     */
    public void onPictureDownFail(String path, String error);

    /**
     * 下载图片进度
     */
    public void onPictureProgress(String path, int progress);
}
