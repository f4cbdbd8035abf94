/*
 * Reads one recommended expert from a JSON object through fromJson and exposes the values
 * read-only.
 */
package cn.net.normezo.eng.expert;

import org.json.JSONObject;

import java.io.Serializable;

/** A recommended expert (达人): the user, the kind of expert and the fans. */
public class ExpertInfo implements Serializable {
    private int id;
    private String name;
    private String img;
    /**
     * The expert's kind arrives as plain text here, not as an ExpertType object.
     */
    private String expertType;
    private int fansCount;

    public static ExpertInfo fromJson(JSONObject o) {
        ExpertInfo e = new ExpertInfo();
        e.id = o.optInt("id");
        e.name = o.optString("name");
        e.img = o.optString("img");
        e.expertType = o.optString("expertType");
        // optInt makes a missing fan count 0, and optString gives empty strings for missing texts.
        e.fansCount = o.optInt("fansCount");
        return e;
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

    public String getExpertType() {
        return expertType;
    }

    public int getFansCount() {
        return fansCount;
    }
}
