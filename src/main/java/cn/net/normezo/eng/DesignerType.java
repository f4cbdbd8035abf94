package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/** A kind of designer (a sub type of the designers' expert type); selected in the type list. */
public class DesignerType implements Serializable {
    private int id;
    private String name;
    private boolean selected;

    public static DesignerType fromJson(JSONObject o) {
        DesignerType t = new DesignerType();
        t.id = o.optInt("id");
        t.name = o.optString("name");
        return t;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
