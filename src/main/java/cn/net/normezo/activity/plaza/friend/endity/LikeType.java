/*
 * One interest with its id, its name and a followed flag that the interests grid toggles. The
 * no-argument constructor leaves id 0, name null and followed false, as Java field defaults give.
 */
package cn.net.normezo.activity.plaza.friend.endity;

import java.io.Serializable;

/**
 * A kind of post the user can choose to see, and whether the user has chosen it.
 */
public class LikeType implements Serializable {
    private int id;
    private String name;
    private boolean followed;

    public LikeType() {
    }

    public LikeType(int id, String name, boolean followed) {
        this.id = id;
        this.name = name;
        this.followed = followed;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
