/*
 * Holds one evaluation, set once by the constructor and read through getters.
 */
package cn.net.normezo.eng.mall;

import java.io.Serializable;
import java.util.List;

/** The user's evaluation of a commodity of an order: text, pictures and a score of 1-5. */
public class Comment implements Serializable {
    private String content;
    private List<String> imgList;
    private int score;

    public Comment(String content, List<String> imgList, int score) {
        this.content = content;
        // The list is stored by reference, not copied, so later changes the caller makes show
        // through getImgList.
        this.imgList = imgList;
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getScore() {
        return score;
    }
}
