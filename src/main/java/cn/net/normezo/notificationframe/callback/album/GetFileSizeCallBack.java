/*
 * Returns a file size as a String, or a message when getting the size fails.
 */
package cn.net.normezo.notificationframe.callback.album;

public interface GetFileSizeCallBack {
    void onGetFileSize(String size);
    void onGetFileSizeFail(String message);
}
