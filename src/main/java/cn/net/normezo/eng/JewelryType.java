/*
 * Reads one jewellery category, with its name, picture and piece count, from a JSON object; its
 * fields are set only in fromJson.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A category of jewellery (a type label) and how many pieces it has. */
public class JewelryType implements Serializable {
    private int id;
    private String name;
    private String img;
    private int count;

    public static JewelryType fromJson(JSONObject o) {
        JewelryType t = new JewelryType();
        t.id = o.optInt("id");
        t.name = o.optString("name");
        t.img = o.optString("img");
        // How many pieces the answer reports; a missing key makes it 0.
        t.count = o.optInt("count");
        return t;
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

    public int getCount() {
        return count;
    }
}
