/*
 * Reads one ranked star from a JSON object through fromJson and exposes the values read-only.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A star of the fashion ranking: a user, the place (order), the posts and the praise they got. */
public class Star implements Serializable {
    private int id;
    private String name;
    private String img;
    /**
     * The place in the ranking as the answer sends it; nothing here sorts by it.
     */
    private int order;
    private int posts;
    /**
     * Backs both getScore and getFlowers, so the praise count and the score are one value.
     */
    private int score;

    public static Star fromJson(JSONObject o) {
        Star s = new Star();
        s.id = o.optInt("id");
        s.name = o.optString("name");
        s.img = o.optString("img");
        s.order = o.optInt("order");
        s.posts = o.optInt("posts");
        s.score = o.optInt("score");
        return s;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getOrder() {
        return order;
    }

    public int getPosts() {
        return posts;
    }

    public int getScore() {
        return score;
    }

    /** The flowers (praise) the star got. */
    public int getFlowers() {
        return score;
    }
}
