/*
 * Holds a stylist's profile, parsed from one JSON object by fromJson and then read through
 * getters; there are no setters, so a detail changes only by parsing a new one.
 */
package cn.net.normezo.activity.collocation.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A stylist's page: who they are, what they offer, their answers and fans, and whether the user follows them. */
public class StylistDetail implements Serializable {
    private String name;
    private String avatarUrl;
    private int answerCount;
    private String score;
    private int fansCount;
    /**
     * Kept as "Y" or "N", not as a boolean.
     */
    private String followState;
    private String resume;
    private String service;
    /**
     * Never null: it starts empty and fromJson only adds to it.
     */
    private List<String> tags = new ArrayList<String>();

    /**
     * Missing keys take the org.json defaults, "" for strings and 0 for numbers, so a response
     * without "fansCount" reads as 0 fans.
     */
    public static StylistDetail fromJson(JSONObject o) {
        StylistDetail d = new StylistDetail();
        d.name = o.optString("nickname");
        d.avatarUrl = o.optString("img");
        d.answerCount = o.optInt("answerCount");
        d.score = o.optString("score");
        d.fansCount = o.optInt("fansCount");
        // A missing or non-boolean "followed" gives false, so "N".
        d.followState = o.optBoolean("followed") ? "Y" : "N";
        d.resume = o.optString("resume");
        d.service = o.optString("service");
        JSONArray a = o.optJSONArray("tags");
        // A missing "tags" array leaves the list empty; entries are added in array order.
        for (int i = 0; a != null && i < a.length(); i++) {
            d.tags.add(a.optString(i));
        }
        return d;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getScore() {
        return score;
    }

    public int getFansCount() {
        return fansCount;
    }

    /** "Y" when the logged-in user follows the stylist, else "N". */
    public String getFollowState() {
        return followState;
    }

    public String getResume() {
        return resume;
    }

    public String getService() {
        return service;
    }

    public List<String> getTags() {
        return tags;
    }
}
