/*
 * Parses one jewellery card from JSON into plain fields and a list of picture addresses, then
 * serves them through getters. The story, the praise flag and the wish flag can be changed
 * afterwards, while the praise count stays as parsed.
 */
package cn.net.normezo.eng.post;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A jewellery card in detail: its owner, pictures, title, brand and material, story, praises and
 * whether the viewer praised it or put it in the wish note.
 */
public class JewelryContent implements Serializable {
    private String nickname;
    private String title;
    private String brandName;
    private String material;
    private String story;
    /**
     * Starts empty rather than null, so parse can append and getFirstImg can test isEmpty without
     * a null check.
     */
    private List<String> imgs = new ArrayList<String>();
    private int upCount;
    private boolean uped;
    private boolean wished;

    public static JewelryContent parse(JSONObject o) {
        JewelryContent c = new JewelryContent();
        c.nickname = o.optString("nickname");
        c.title = o.optString("title");
        c.brandName = o.optString("brandName");
        c.material = o.optString("material");
        c.story = o.optString("story");
        JSONArray a = o.optJSONArray("imgs");
        // A missing or non-array "imgs" gives null, which ends the loop at once and leaves the
        // list empty; otherwise entries are taken as strings in array order.
        for (int i = 0; a != null && i < a.length(); i++) {
            c.imgs.add(a.optString(i));
        }
        c.upCount = o.optInt("upCount");
        // Missing flags read as false.
        c.uped = o.optBoolean("uped");
        c.wished = o.optBoolean("wished");
        return c;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMaterial() {
        return material;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    /** The first picture ("" when there is none). */
    public String getFirstImg() {
        return imgs.isEmpty() ? "" : imgs.get(0);
    }

    public int getUpCount() {
        return upCount;
    }

    public boolean isUped() {
        return uped;
    }

    /**
     * Changes only the flag; upCount is not adjusted to match.
     */
    public void setUped(boolean uped) {
        this.uped = uped;
    }

    public boolean isWished() {
        return wished;
    }

    public void setWished(boolean wished) {
        this.wished = wished;
    }
}
