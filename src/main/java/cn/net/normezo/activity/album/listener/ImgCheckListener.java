/*
 * ImgAdapter calls this on every bind of a real picture; true shows the shade and the mark.
 */
package cn.net.normezo.activity.album.listener;

import cn.net.normezo.activity.album.entity.ScanImgInfo;

/**
 * Asked by the picture grid whether a picture is chosen, to draw its check mark.
 */
public interface ImgCheckListener {
    boolean isChecked(ScanImgInfo imgInfo);
}
