/*
 * Holds one designer type parsed from the server's answer, together with its designers, plus a
 * selection flag that only its setter changes.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** A kind of designer (a sub type of the designers' expert type); selected in the type list. */
public class DesignerType implements Serializable {
    private int id;
    private String name;
    /**
     * Never read from JSON, so every parsed type starts unselected.
     */
    private boolean selected;

    public static DesignerType fromJson(JSONObject o) {
        DesignerType t = new DesignerType();
        t.id = o.optInt("id");
        t.name = o.optString("name");
        // The designers come from the same object through Designer.parseList, so a type and its
        // designers arrive in one answer.
        t.designerList = Designer.parseList(o);
        return t;
    }

    /** The designers of the type, where the answer holds them ("records"). */
    private List<Designer> designerList;

    public List<Designer> getDesignerList() {
        return designerList;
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
