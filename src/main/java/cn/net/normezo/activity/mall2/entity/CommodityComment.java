/*
 * Builds a review from one JSON object. Every field is read with opt calls, so missing keys give
 * empty strings, a rating of 0 or no pictures rather than an exception. Getters then expose the
 * values read.
 */
package cn.net.normezo.activity.mall2.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A buyer's review of a commodity: who (name, portrait), the text, a 0-5 rating, when, what was
 * bought (detailDesc) and the review's pictures.
 */
public class CommodityComment implements Serializable {
    private String name;
    private String portrait;
    private String comment;
    private float rating;
    private String timeDesc;
    private String detailDesc;
    /**
     * Initialised here, so the list is never null, even when the JSON has no pictures.
     */
    private List<String> images = new ArrayList<String>();

    public static CommodityComment fromJson(JSONObject o) {
        CommodityComment c = new CommodityComment();
        c.name = o.optString("name");
        c.portrait = o.optString("portrait");
        c.comment = o.optString("comment");
        // A missing or non-numeric rating becomes 0.
        c.rating = (float) o.optDouble("rating", 0);
        // The JSON key is "time", but the value is stored as timeDesc.
        c.timeDesc = o.optString("time");
        c.detailDesc = o.optString("detailDesc");
        JSONArray a = o.optJSONArray("images");
        // The null check in the loop condition skips a missing "images" array. Each element is
        // read as a string.
        for (int i = 0; a != null && i < a.length(); i++) {
            c.images.add(a.optString(i));
        }
        return c;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getComment() {
        return comment;
    }

    public float getRating() {
        return rating;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public List<String> getImages() {
        return images;
    }
}
