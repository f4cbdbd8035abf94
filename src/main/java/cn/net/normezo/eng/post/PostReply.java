/*
 * Turns one reply JSON object into a read-only record. It holds the replier, the reply text,
 * picture and time, and, when it answers another reply, the quoted parent's text and author. Only
 * the replier's shown name is derived; every other getter returns the parsed value.
 */
package cn.net.normezo.eng.post;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One reply of a post's reply list (second generation), as the server sends it: the replier, the
 * text and picture, and for a reply to a reply the quoted parent.
 */
public class PostReply implements Serializable {
    private int id;
    /**
     * Read from the "index" key as is; 0 when the key is missing.
     */
    private int index;
    private int userId;
    private String username;
    private String nickname;
    private String userImg;
    private String content;
    private String replyImg;
    private String time;
    /**
     * When the parent keys are absent these three fields end up as "", "" and 0, which is how a
     * reply without a quoted parent looks here.
     */
    private String parentReplyContent;
    private String parentReplyUserName;
    private int parentReplyUserId;

    /** A reply as the reply list / reply answers hold it. */
    public static PostReply fromJson(JSONObject o) {
        // Every key is optional: missing ones become 0 or an empty string instead of throwing.
        PostReply r = new PostReply();
        r.id = o.optInt("id");
        r.index = o.optInt("index");
        r.userId = o.optInt("userId");
        r.username = o.optString("username");
        r.nickname = o.optString("nickname");
        r.userImg = o.optString("userImg");
        r.content = o.optString("content");
        r.replyImg = o.optString("replyImg");
        r.time = o.optString("time");
        r.parentReplyContent = o.optString("parentReplyContent");
        r.parentReplyUserName = o.optString("parentReplyUserName");
        r.parentReplyUserId = o.optInt("parentReplyUserId");
        return r;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getUserId() {
        return userId;
    }

    /** The name shown for the replier: the nickname, else the account name. */
    public String getUsername() {
        return nickname != null && nickname.length() > 0 ? nickname : username;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getContent() {
        return content;
    }

    public String getReplyImg() {
        return replyImg;
    }

    public String getTime() {
        return time;
    }

    public String getParentReplyContent() {
        return parentReplyContent;
    }

    /**
     * Unlike getUsername, no nickname fallback applies here; the raw value is returned.
     */
    public String getParentReplyUserName() {
        return parentReplyUserName;
    }

    public int getParentReplyUserId() {
        return parentReplyUserId;
    }
}
