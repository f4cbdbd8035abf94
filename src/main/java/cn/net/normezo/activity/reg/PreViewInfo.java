/*
 * Holds the path or address of one picture, and is Serializable so it can be put into an Intent or
 * a Bundle.
 */
package cn.net.normezo.activity.reg;

import java.io.Serializable;

/**
 * A picture to preview: its path or address.
 */
public class PreViewInfo implements Serializable {
    private String img;

    public PreViewInfo(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
