/*
 * Reports a folder scan: a list of ScanFolderInfo entries when it finishes, or an error message.
 */
package cn.net.normezo.notificationframe.callback.album;

import cn.net.normezo.activity.album.entity.ScanFolderInfo;

import java.util.List;

public interface AlbumFolderCallBack {

    void onAlbumFolderFinish(List<ScanFolderInfo> lists);
    void onAlbumFolderError(String message);

}
