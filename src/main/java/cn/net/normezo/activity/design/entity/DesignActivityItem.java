/*
 * One entered work, parsed from JSON and shown through its DesignWorkItem side; afterwards only
 * the vote count changes, when a vote goes through.
 */
package cn.net.normezo.activity.design.entity;

import cn.net.normezo.activity.design.model.DesignWorkItem;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A work entered in a design contest: its picture, its author and the votes it has.
 */
public class DesignActivityItem implements Serializable, DesignWorkItem {
    private int id;
    /**
     * The contest the work belongs to; it is sent with the work's id when voting.
     */
    private int actId;
    private String img;
    private String avatar;
    private String name;
    private int voteCount;
    /**
     * Stored already formatted for display.
     */
    private String index;

    public static DesignActivityItem fromJson(JSONObject o) {
        DesignActivityItem item = new DesignActivityItem();
        item.id = o.optInt("id");
        item.actId = o.optInt("actId");
        item.img = o.optString("img");
        item.avatar = o.optString("userImg");
        item.name = o.optString("nickname");
        item.voteCount = o.optInt("voteCount");
        // Index 7 gives "NO.7"; a missing index gives "NO.0".
        item.index = "NO." + o.optInt("index");
        return item;
    }

    public int getId() { return id; }
    public int getActId() { return actId; }
    /**
     * Takes the new total from the vote answer; it does not add one.
     */
    public void setVoteCount(int voteCount) { this.voteCount = voteCount; }

    @Override public String getImageUrl() { return img; }
    @Override public String getAvatarUrl() { return avatar; }
    @Override public String getName() { return name; }
    @Override public int getVoteCount() { return voteCount; }
    @Override public String getIndex() { return index; }
}
