/*
 * Parses one praising user from a JSON object. The setters let the id and picture be replaced
 * after parsing.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A user who praised a target (a jewellery category, brand, gem...): id and picture. */
public class UpUser implements Serializable {
    private int userId;
    private String userImg;

    public static UpUser parse(JSONObject o) {
        UpUser u = new UpUser();
        u.userId = o.optInt("userId");
        // Missing keys give user id 0 and an empty picture string.
        u.userImg = o.optString("userImg");
        return u;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
