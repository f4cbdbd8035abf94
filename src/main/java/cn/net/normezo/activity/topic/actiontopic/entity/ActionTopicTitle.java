/*
 * Parses the head of an activity topic from JSON with optInt and optString. Missing keys give 0 or
 * an empty string, and the picture comes from the "img" key.
 */
package cn.net.normezo.activity.topic.actiontopic.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** The head of an activity topic: title, subtitle and picture. */
public class ActionTopicTitle implements Serializable {
    private int id;
    private String title;
    private String subTitle;
    private String imageUrl;

    public static ActionTopicTitle fromJson(JSONObject o) {
        ActionTopicTitle t = new ActionTopicTitle();
        t.id = o.optInt("id");
        t.title = o.optString("title");
        t.subTitle = o.optString("subTitle");
        t.imageUrl = o.optString("img");
        return t;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
