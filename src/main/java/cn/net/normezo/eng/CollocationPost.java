/*
 * Builds a collocation question from one JSON object of the server's answer. fromJson sets every
 * field and the getters only read them, so an instance never changes after parsing.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A collocation question: what a user asked (text and picture) and how many answers it has. */
public class CollocationPost implements Serializable {
    private int id;
    private int userId;
    private String nickname;
    private String userImg;
    private String content;
    private String img;
    /**
     * The time is kept as the text the answer sends; nothing here parses or formats it.
     */
    private String time;
    private int answerCount;

    /**
     * A missing key yields 0 for the ids and the count and an empty string for the texts, so no
     * field is left null.
     */
    public static CollocationPost fromJson(JSONObject o) {
        CollocationPost p = new CollocationPost();
        p.id = o.optInt("id");
        p.userId = o.optInt("userId");
        p.nickname = o.optString("nickname");
        p.userImg = o.optString("userImg");
        p.content = o.optString("content");
        p.img = o.optString("img");
        p.time = o.optString("time");
        p.answerCount = o.optInt("answerCount");
        return p;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
