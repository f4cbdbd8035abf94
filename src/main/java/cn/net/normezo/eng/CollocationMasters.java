/*
 * Builds a stylist record from one JSON object of the server's answer. fromJson is the only way to
 * fill it, and the getters only read.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A stylist (collocation master) who answers collocation questions. */
public class CollocationMasters implements Serializable {
    private int userId;
    private String nickname;
    private String img;
    private String resume;
    /**
     * Kept exactly as the text the answer gives; nothing here parses it as a number.
     */
    private String score;
    private int answerCount;

    public static CollocationMasters fromJson(JSONObject o) {
        CollocationMasters m = new CollocationMasters();
        // Missing keys leave the numbers at 0 and the strings empty, since optInt and optString
        // fall back to those values.
        m.userId = o.optInt("userId");
        m.nickname = o.optString("nickname");
        m.img = o.optString("img");
        m.resume = o.optString("resume");
        m.score = o.optString("score");
        m.answerCount = o.optInt("answerCount");
        return m;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg() {
        return img;
    }

    public String getResume() {
        return resume;
    }

    public String getScore() {
        return score;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
