/*
 * Holds one plaza celebrity record built from a server JSON object and exposes its id, name,
 * picture and description read-only.
 */
package cn.net.normezo.eng.plaza;

import org.json.JSONObject;

import java.io.Serializable;

/** A celebrity (达人) of the plaza: a user known for jewellery posts. */
public class Celebrity implements Serializable {
    private int id;
    private String name;
    private String img;
    private String desc;

    /**
     * Missing keys never throw: optInt gives 0 and optString gives an empty string, so a partial
     * object still yields a Celebrity.
     */
    public static Celebrity fromJson(JSONObject o) {
        Celebrity c = new Celebrity();
        c.id = o.optInt("id");
        c.name = o.optString("name");
        c.img = o.optString("img");
        c.desc = o.optString("desc");
        return c;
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

    public String getDesc() {
        return desc;
    }
}
