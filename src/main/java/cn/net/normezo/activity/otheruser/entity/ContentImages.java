/*
 * A serializable holder of one image address, read only through its getter.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;

/**
 * One picture of a post's content.
 */
public class ContentImages implements Serializable {
    private String imageAddr;

    public String getImageAddr() {
        return imageAddr;
    }
}
