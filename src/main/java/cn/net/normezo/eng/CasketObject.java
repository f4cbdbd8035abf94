package cn.net.normezo.eng;

import java.io.Serializable;

/** A jewellery model of the casket (a jewellery type label): id and name. */
public class CasketObject implements Serializable {
    private final int id;
    private final String name;

    public CasketObject(int id, String name) {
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
