/*
 * Serializable record of a post chosen for a question: its id, text and picture. All three are set
 * once in the constructor and have no setters.
 */
package cn.net.normezo.activity.post.entity;

import java.io.Serializable;

/** A post a collocation question is asked about: its id, text and first picture. */
public class AskPostItem implements Serializable {
    private int pid;
    private String content;
    private String img;

    public AskPostItem(int pid, String content, String img) {
        this.pid = pid;
        this.content = content;
        this.img = img;
    }

    public int getPid() {
        return pid;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}
