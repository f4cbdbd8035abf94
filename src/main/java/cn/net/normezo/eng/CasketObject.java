/*
 * Holds one label of the casket as a fixed id and name, plus a picture that only the
 * three-argument constructor sets.
 */
package cn.net.normezo.eng;

import java.io.Serializable;

/** A label of the casket (a jewellery model/type, brand, gem or mark): id, name and picture. */
public class CasketObject implements Serializable {
    private final int id;
    private final String name;
    /**
     * Not final, and null when the two-argument constructor is used.
     */
    private String img;

    public CasketObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CasketObject(int id, String name, String img) {
        this(id, name);
        this.img = img;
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
}
