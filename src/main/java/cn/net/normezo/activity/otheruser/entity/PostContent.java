/*
 * Serializable holder for one piece of post content: a preface, an integer type, body text and a
 * list of ContentImages. Each field is read and written through plain getters and setters with no
 * checks, so any field may be null and type defaults to 0.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;
import java.util.List;

public class PostContent implements Serializable {
    private String preface;
    private int type;
    private List<ContentImages> imagesList;
    private String content;

    private static final long serialVersionUID = -5488419086291553102L;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContentImages> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<ContentImages> imagesList) {
        this.imagesList = imagesList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }
}
