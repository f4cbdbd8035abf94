/*
 * A brand's header data, parsed once from JSON by fromJson and read through getters; the types
 * list is built from the "types" array in order.
 */
package cn.net.normezo.activity.discover.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A brand's page head: name, English name, logo, share address and the types of its pieces. */
public class BrandInfo implements Serializable {
    private int id;
    private String name;
    private String enName;
    private String iconUrl;
    /**
     * The share address, from the "shareUrl" key.
     */
    private String url;
    /**
     * Never null; empty when "types" is missing.
     */
    private final List<JewelryTypes> jewelryTypes = new ArrayList<JewelryTypes>();

    public static BrandInfo fromJson(JSONObject o) {
        BrandInfo b = new BrandInfo();
        b.id = o.optInt("id");
        b.name = o.optString("name");
        b.enName = o.optString("enName");
        // The logo, from the "img" key.
        b.iconUrl = o.optString("img");
        b.url = o.optString("shareUrl");
        JSONArray types = o.optJSONArray("types");
        // Each entry becomes a JewelryTypes built from its "id" and "name", with 0 and "" when
        // these are missing.
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            b.jewelryTypes.add(new JewelryTypes(t.optInt("id"), t.optString("name")));
        }
        return b;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public List<JewelryTypes> getJewelryTypes() {
        return jewelryTypes;
    }
}
