/*
 * A title plus a mutable list of marks, which LabelMarkAdapter flattens into rows.
 */
package cn.net.normezo.casket.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A titled group of label marks (the system marks, my own marks). */
public class LabelGroup implements Serializable {
    private final String title;
    private final List<LabelItem> items = new ArrayList<LabelItem>();

    public LabelGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the group's own list. With no setter, a group is filled by adding to this list.
     */
    public List<LabelItem> getItems() {
        return items;
    }
}
