/*
 * An immutable pair of id and name for one jewellery type, built by BrandInfo from its "types"
 * array.
 */
package cn.net.normezo.activity.discover.entity;

import java.io.Serializable;

/** A jewellery type a brand has pieces of. */
public class JewelryTypes implements Serializable {
    private final int id;
    private final String name;

    public JewelryTypes(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
