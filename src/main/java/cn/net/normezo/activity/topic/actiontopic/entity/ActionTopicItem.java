/*
 * Holds one activity-topic post: its ids, its type, text, picture and counts. The counts are kept
 * as strings. The no-argument constructor leaves the ids at 0 and every string null.
 */
package cn.net.normezo.activity.topic.actiontopic.entity;

import java.io.Serializable;

/**
 * One post of an activity topic: its post id and type, text, pictures and counts.
 */
public class ActionTopicItem implements Serializable {
    private int id;
    private int postId;
    private String content;
    private String img;
    private String postType;
    private String upCount;
    private String replyCount;

    public ActionTopicItem() {
    }

    public ActionTopicItem(int id, int postId, String content, String img, String postType, String upCount, String replyCount) {
        this.id = id;
        this.postId = postId;
        this.content = content;
        this.img = img;
        this.postType = postType;
        this.upCount = upCount;
        this.replyCount = replyCount;
    }

    public int getId() {
        return id;
    }

    public int getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getPostType() {
        return postType;
    }

    public String getUpCount() {
        return upCount;
    }

    public String getReplyCount() {
        return replyCount;
    }
}
