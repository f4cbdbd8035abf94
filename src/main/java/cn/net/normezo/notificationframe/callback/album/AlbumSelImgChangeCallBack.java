/*
 * A signal, with no arguments, that the selected album images changed.
 */
package cn.net.normezo.notificationframe.callback.album;

public interface AlbumSelImgChangeCallBack {
    void onAlbumSelImgChange();
}
