/*
 * Callbacks for a download, each naming its URL, so a single listener can follow several
 * downloads.
 */
package cn.net.normezo.down.listener;

/**
 * Start, progress (0..100), and result of one HmDownLoader download, by URL.
 */
public interface DownloadListener2 {
    void onStart(String url);

    void onProgress(String url, int progress);

    void onSuccess(String url);

    void onFailure(String url, String reason);
}
