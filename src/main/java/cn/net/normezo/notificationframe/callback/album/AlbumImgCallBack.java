/*
 * Reports image scanning per folder: images with the folder name and count, a per-folder finish
 * signal, or an error message.
 */
package cn.net.normezo.notificationframe.callback.album;

import cn.net.normezo.activity.album.entity.ScanImgInfo;

import java.util.List;

public interface AlbumImgCallBack {

    void onAlbumFolderSuc(String folderName,int count,List<ScanImgInfo> imgLists);
    void  onAlbumFolderFinish(String folderName);
    void onAlbumFolderError(String message);

}
