/*
 * Holds one piece of the jewellery library, built either directly through the constructor or from
 * a JSON object through fromJson, and read only through getters.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A piece of jewellery of the jewellery library: name, picture, brand, type and its posts. */
public class JewelryItem implements Serializable {
    private int id;
    private String img;
    private String name;
    private String brand;
    private String type;
    /**
     * The number of posts about the piece, as the answer counts it.
     */
    private int postCount;

    public JewelryItem(int id, String img, String name, String brand, String type, int postCount) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.brand = brand;
        this.type = type;
        this.postCount = postCount;
    }

    public static JewelryItem fromJson(JSONObject o) {
        // Reads the keys in the constructor's argument order. A missing key gives 0 for id and
        // postCount and an empty string for the texts.
        return new JewelryItem(o.optInt("id"), o.optString("img"), o.optString("name"), o.optString("brand"),
                o.optString("type"), o.optInt("postCount"));
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getType() {
        return type;
    }

    public int getPostCount() {
        return postCount;
    }
}
