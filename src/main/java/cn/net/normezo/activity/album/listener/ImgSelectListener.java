/*
 * ThumbAdapter calls this after it has already removed the picture from its list.
 */
package cn.net.normezo.activity.album.listener;

import cn.net.normezo.activity.album.entity.ScanImgInfo;

/**
 * Told when a picture leaves the chosen list from its thumbnail.
 */
public interface ImgSelectListener {
    void onSelectChange(ScanImgInfo imgInfo);
}
