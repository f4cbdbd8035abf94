/*
 * Reads an expert kind's id and name from one JSON object. Missing keys give 0 and an empty
 * string, and the object never changes afterwards.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A kind of expert (designer, collector, ...). */
public class ExpertType implements Serializable {
    private int id;
    private String name;

    public static ExpertType fromJson(JSONObject o) {
        ExpertType t = new ExpertType();
        t.id = o.optInt("id");
        t.name = o.optString("name");
        return t;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
