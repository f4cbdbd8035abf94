/*
 * Extends the post detail entity with a set's subtitle, introduction and lucky reply count, all
 * built by fromJson from one JSON answer. Most getters only rename the inherited id, title and img
 * fields. getPostInfo hands back the same object, so the reply bar works on the set itself.
 */
package cn.net.normezo.activity.otheruser.entity;

import cn.net.normezo.activity.media.PostDetailData;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A post set (合集): a post whose entries are other posts with their commodities. Its own fields
 * are those of the post (title, picture, collect state) with a subtitle, an introduction and the
 * count of the replies that its replies page (the reply bar's lucky-reply entry) lists.
 */
public class PostSetDetail extends cn.net.normezo.activity.media.entity.PostDetailEntity implements Serializable {
    private String subTitle;
    private String content;
    private int luckyReplyCount;

    /** The post set detail answer (a post item with subTitle, content and luckyReplyCount). */
    public static PostSetDetail fromJson(JSONObject o) {
        PostSetDetail d = new PostSetDetail();
        // The inherited fields are read first; summary is then overwritten with subTitle, so the
        // subtitle replaces whatever summary readItem set.
        d.readItem(o, o.optString("postType"));
        d.subTitle = o.optString("subTitle");
        d.content = o.optString("content");
        d.summary = d.subTitle;
        // Missing keys give 0 or an empty string, as optInt and optString do.
        d.luckyReplyCount = o.optInt("luckyReplyCount");
        return d;
    }

    public int getPostId() {
        return id;
    }

    public void setPostId(int postId) {
        id = postId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return img;
    }

    public boolean isCollected() {
        return isUserCollected();
    }

    public void setCollected(boolean collected) {
        setUserCollected(collected);
    }

    public int getLuckyReplyCount() {
        return luckyReplyCount;
    }

    /** The set as the post that the reply bar praises, collects and shares. */
    public PostDetailData getPostInfo() {
        // Returns this object, so a collect change made through it is what isCollected reports.
        return this;
    }

    public String getShareImage() {
        return img;
    }

    public String getShareDesc() {
        return subTitle;
    }

    /** The set's page on the web: none is served, so the share carries no link. */
    public String getShareUrl() {
        return "";
    }
}
