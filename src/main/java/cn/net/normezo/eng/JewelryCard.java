/*
 * Reads one jewellery card of a casket from a JSON object through parse and exposes its fields
 * read-only.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A jewellery card of a user's casket (a piece they posted): picture, title, brand and material. */
public class JewelryCard implements Serializable {
    /**
     * It is read with optString, so a missing id gives an empty string rather than 0.
     */
    private String id;
    private String img;
    private String title;
    private String brandName;
    private String material;

    /**
     * Every key is optional; absent keys leave empty strings, never null.
     */
    public static JewelryCard parse(JSONObject o) {
        JewelryCard card = new JewelryCard();
        card.id = o.optString("id");
        card.img = o.optString("img");
        card.title = o.optString("title");
        card.brandName = o.optString("brandName");
        card.material = o.optString("material");
        return card;
    }

    /** The card's id (the server sends it as text). */
    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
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
}
