/*
 * Reads one special topic from a JSON object through fromJson; its fields never change afterwards.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** An official special topic: a title and picture over the official post that holds it. */
public class SpecialTopic implements Serializable {
    private int id;
    private String title;
    private String img;
    private String desc;
    /**
     * The id of the post that holds the topic, separate from the topic's own id; a missing key
     * makes it 0.
     */
    private int postId;

    public static SpecialTopic fromJson(JSONObject o) {
        SpecialTopic t = new SpecialTopic();
        t.id = o.optInt("id");
        t.title = o.optString("title");
        t.img = o.optString("img");
        t.desc = o.optString("desc");
        t.postId = o.optInt("postId");
        return t;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public int getPostId() {
        return postId;
    }
}
