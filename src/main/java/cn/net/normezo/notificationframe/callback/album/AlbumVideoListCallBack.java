/*
 * Delivers a scanned video list through one method and a single last ScanVideoInfo through
 * another.
 */
package cn.net.normezo.notificationframe.callback.album;

import cn.net.normezo.activity.album.entity.ScanVideoInfo;

import java.util.List;

public interface AlbumVideoListCallBack {
    void onAlbumVideoListSuc(List<ScanVideoInfo> lists);
    void onAlbumLastVideo(ScanVideoInfo item);
}
