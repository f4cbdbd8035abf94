/*
 * Holds a live room's streamer as built by the constructor. The id, nickname and picture stay
 * fixed, while followed is the only field a setter can change.
 */
package cn.net.normezo.eng.live;

import java.io.Serializable;

/**
 * The user who streams a live room: id, nickname, picture, and whether the viewer follows them.
 */
public class Anchor implements Serializable {
    private int id;
    private String nickName;
    private String img;
    /**
     * Whether the viewing user follows the anchor, as given at construction unless setFollowed
     * changes it.
     */
    private boolean followed;

    public Anchor(int id, String nickName, String img, boolean followed) {
        this.id = id;
        this.nickName = nickName;
        this.img = img;
        this.followed = followed;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImg() {
        return img;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
