/*
 * Callbacks for one upload, each naming the local file, so one callback can serve several uploads.
 */
package cn.net.normezo.upload.callback;

/**
 * Progress (0..100) and result of one HmAliUpload upload, by local path.
 */
public interface UploadCallback {
    void onProgress(String localPath, int progress);

    void onSuccess(String localPath, String ossKey);

    void onFailure(String localPath);
}
