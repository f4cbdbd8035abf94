/*
 * Callback for image uploads: progress by path with progress and max, finish with temp path, file
 * key and status; failure takes the message before the code.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface UploadImageCallBack {
    /**
     * 图片压缩正在上传进度
     */
    public void onUploadImgProgress(String imgPath, int progress, int max);

    /**
     * 上传图片成功
     */
    public void onUploadImgFinish(String tmpImgPath, String fileKey, int status);

    public void onUploadImgFail(String msg, int code);
}
