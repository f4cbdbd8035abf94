/*
 * Builds a special offer from JSON: its text fields through optString, and the head pictures as a
 * list of strings.
 */
package cn.net.normezo.activity.mall2.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A special offer: its title and subtitle, its picture (shared with it) and the pictures at the
 * head of its page.
 */
public class MallSpecialInfo implements Serializable {
    private String title;
    private String subTitle;
    private String imageUrl;
    private List<String> headImages;

    /**
     * The throws clause is needed because JSONArray.getString, unlike optString, can throw a
     * JSONException for an element.
     */
    public static MallSpecialInfo fromJson(JSONObject o) throws Exception {
        MallSpecialInfo info = new MallSpecialInfo();
        info.title = o.optString("title");
        info.subTitle = o.optString("subTitle");
        info.imageUrl = o.optString("imageUrl");
        // Created before reading, so headImages is an empty list rather than null when the key is
        // missing. The header code relies on this when it loops over the list.
        info.headImages = new ArrayList<String>();
        JSONArray a = o.optJSONArray("headImages");
        // The null check in the loop condition skips the loop when "headImages" is absent.
        for (int i = 0; a != null && i < a.length(); i++) {
            info.headImages.add(a.getString(i));
        }
        return info;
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

    public List<String> getHeadImages() {
        return headImages;
    }
}
