/*
 * What a work's cell reads to draw itself; DesignActivityItem supplies these values from parsed
 * JSON.
 */
package cn.net.normezo.activity.design.model;

/**
 * A work entered in a design contest, as its cell shows it: picture, author, votes and number.
 */
public interface DesignWorkItem {

    String getImageUrl();

    String getAvatarUrl();

    String getName();

    int getVoteCount();

    /** The work's number in its contest, as shown ("NO.1"). */
    String getIndex();
}
