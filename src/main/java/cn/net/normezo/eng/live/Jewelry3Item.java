/*
 * Holds one piece shown in a live room or post; the constructor sets it once and it is then only
 * read.
 */
package cn.net.normezo.eng.live;

import java.io.Serializable;

/**
 * A piece of jewellery shown (and sold) in a live room or a post: id, name, price, picture.
 */
public class Jewelry3Item implements Serializable {
    private int id;
    private String name;
    /**
     * A double, unlike the text prices of the library classes, so any formatting for display
     * happens outside this class.
     */
    private double price;
    private String img;

    public Jewelry3Item(int id, String name, double price, String img) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
