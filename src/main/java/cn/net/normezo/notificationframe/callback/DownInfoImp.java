/*
 * A download item that supplies its source URL and stores its local path and progress.
 */
package cn.net.normezo.notificationframe.callback;

public interface DownInfoImp {
    String getDownUrl();
    String getDownLocalPath();
    void setDownLocalPath(String localPath);
    void setDownProgress(int progress);
}
