/*
 * Builds a jiujie post from the server's JSON. It fills both the fields inherited from
 * PostDetailEntity and its own asker, content, pictures, reply count and follow state. The asker's
 * shown name falls back from nickname to account name, and the follow state is kept as a "y"/"n"
 * string behind boolean accessors.
 */
package cn.net.normezo.eng.plaza;

import cn.net.normezo.activity.media.entity.PostDetailEntity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A jiujie ("help me choose") post as its detail page shows it: the asker, the question, its
 * pictures, the reply count and whether the reader follows the asker.
 */
public class JiuJiePost extends PostDetailEntity implements Serializable {
    private String username;
    private String nickname;
    private String userImg;
    private String content;
    private String imgs;
    private int replyCount;
    /**
     * Stored as the server's string; only "y" reads as followed.
     */
    private String followed;

    /** The post as the post content answer holds it. */
    public static JiuJiePost fromJson(JSONObject o) {
        JiuJiePost p = new JiuJiePost();
        p.id = o.optInt("id");
        p.userId = o.optInt("userId");
        // The type is fixed here, not read from the JSON, so every object made by fromJson is a
        // jiujie post.
        p.postType = "jiujie";
        p.title = o.optString("title");
        p.img = o.optString("img");
        p.time = o.optString("time");
        p.readCount = o.optInt("readCount");
        p.upsCount = o.optInt("upsCount");
        p.uped = o.optString("uped");
        p.collected = o.optString("collected");
        p.username = o.optString("username");
        p.nickname = o.optString("nickname");
        p.userImg = o.optString("userImg");
        p.content = o.optString("content");
        // The inherited summary repeats the question text, so code that shows PostDetailEntity
        // summaries shows the content.
        p.summary = p.content;
        p.imgs = o.optString("imgs");
        p.replyCount = o.optInt("replyCount");
        p.followed = o.optString("followed");
        return p;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        // optString never gives null, so an empty nickname is the usual fallback case: nickname ""
        // with username "u1" yields "u1".
        return nickname != null && nickname.length() > 0 ? nickname : username;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getContent() {
        return content;
    }

    public String getImgs() {
        return imgs;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isFollowed() {
        // Any other value, including the empty string from a missing key, counts as not followed.
        return "y".equals(followed);
    }

    public void setFollowed(boolean followed) {
        // Writes the same "y"/"n" form the server sends, so isFollowed reads it back unchanged.
        this.followed = followed ? "y" : "n";
    }
}
