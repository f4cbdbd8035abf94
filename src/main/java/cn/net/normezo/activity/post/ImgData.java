/*
 * Serializable data for one image: its address, an id and its position.
 */
package cn.net.normezo.activity.post;

import java.io.Serializable;

public class ImgData implements Serializable {
    private static final long serialVersionUID = -1641152571638249362L;

    /**
     * 图片地址
     */
    public String img;
    public int imgId;
    public int index;// 图片位置
}
