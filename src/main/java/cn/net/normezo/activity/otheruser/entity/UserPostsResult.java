/*
 * An unchanging holder of the total number of a user's posts, set once through the constructor.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;

/** What a page of a user's posts tells of them all: how many there are. */
public class UserPostsResult implements Serializable {
    private final int totalCount;

    public UserPostsResult(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
