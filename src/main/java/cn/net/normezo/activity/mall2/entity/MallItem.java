/*
 * Holds an id, name and picture for mall items, with getters and setters for the id and name.
 */
package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

/**
 * An item of the mall's pages: its id, name and picture.
 */
public class MallItem implements Serializable {
    /**
     * The fields are protected, so subclasses and this package can set them directly.
     */
    protected int id;
    protected String name;
    protected String img;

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
}
