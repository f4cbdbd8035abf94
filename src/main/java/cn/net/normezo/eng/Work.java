/*
 * Reads one designer's work from a JSON object through fromJson. Its own id and the id of the post
 * that shows it are separate fields.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A designer's work (an original or an award-winning piece), shown as a post. */
public class Work implements Serializable {
    private int id;
    private String title;
    private String img;
    private String designerName;
    private int postId;

    public static Work fromJson(JSONObject o) {
        Work w = new Work();
        w.id = o.optInt("id");
        w.title = o.optString("title");
        w.img = o.optString("img");
        w.designerName = o.optString("designerName");
        // Missing keys give 0 for the ids and empty strings for the texts.
        w.postId = o.optInt("postId");
        return w;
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

    public String getDesignerName() {
        return designerName;
    }

    public int getPostId() {
        return postId;
    }
}
