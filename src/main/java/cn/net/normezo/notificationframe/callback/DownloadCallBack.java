/*
 * Download lifecycle events keyed by URL: start, progress, success with a local path, and failure
 * with a message.
 */
package cn.net.normezo.notificationframe.callback;

public interface DownloadCallBack {
    void onDownSuc( String url,String localPath);
    void onDownFail( String url, String message);
    void onDownProgress( String url,int progress);
    void onDownStart( String url);
}
