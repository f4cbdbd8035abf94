/*
 * Base post data shared by the detail screens; it implements PostDetailData from its protected
 * fields. readItem fills those fields from a post item in a server answer, and subclasses add
 * their own parsing on top. Praise and collect states are kept as text flags and read back as
 * booleans. The share fields map onto postType, title, img, summary and id.
 */
package cn.net.normezo.activity.media.entity;

import cn.net.normezo.activity.media.PostDetailData;
import cn.net.normezo.eng.live.Jewelry3Item;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The post data the reply bar (PostInputFragment) shares and counts from, common to the
 * second-generation post details (video, pure video, post set, default content, jiujie): id,
 * author, title, summary, picture, praise/collect state, lucky money and jewellery of the post.
 * Field names are those of the post content answer.
 */
public class PostDetailEntity implements PostDetailData, Serializable {
    protected int id;
    protected int userId;
    protected String postType;
    protected String title;
    protected String summary;
    protected String img;
    protected String time;
    /**
     * readItem never fills this; only setUserCard does.
     */
    protected String userCard;
    protected int readCount;
    protected int upsCount;
    /**
     * Text flags: "y" in any case means set; anything else, including a missing key, means not
     * set.
     */
    protected String uped;
    protected String collected;
    protected List<LuckyMoney> luckyMoney;
    protected List<Jewelry3Item> jewelry;

    /** Takes the fields of a post item of the server's answers (id, author, title, picture, counts and states). */
    protected void readItem(JSONObject o, String postType) {
        // The opt getters never throw: a missing number becomes 0 and a missing text becomes
        // empty.
        id = o.optInt("id");
        userId = o.optInt("userId");
        // Taken from the caller, not from the answer.
        this.postType = postType;
        title = o.optString("title");
        img = o.optString("img");
        time = o.optString("time");
        readCount = o.optInt("readCount");
        upsCount = o.optInt("upsCount");
        uped = o.optString("uped");
        collected = o.optString("collected");
    }

    public String getUserCard() { return userCard; }

    public void setUserCard(String userCard) { this.userCard = userCard; }

    public int getReadCount() { return readCount; }

    public void setReadCount(int readCount) { this.readCount = readCount; }

    /**
     * Same value as getReadCount.
     */
    public int getPostReadCount() { return readCount; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getShareType() { return postType; }

    public String getShareTitle() { return title; }

    public String getShareImg() { return img; }

    public String getShareDetail() { return summary; }

    public int getShareId() { return id; }

    public boolean isUped() { return "y".equalsIgnoreCase(uped); }

    public boolean isUserCollected() { return "y".equalsIgnoreCase(collected); }

    /**
     * Writes "y" or "n", which isUserCollected reads back.
     */
    public void setUserCollected(boolean isCollected) { collected = isCollected ? "y" : "n"; }

    public int getUserUpsCount() { return upsCount; }

    public int getUid() { return userId; }

    /**
     * Always false here.
     */
    public boolean isShowDelete() { return false; }

    public List<LuckyMoney> getPostLuckyMoney() { return luckyMoney; }

    public List<Jewelry3Item> getJ3Item() { return jewelry; }
}
