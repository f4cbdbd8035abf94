/*
 * A Serializable commodity bean with a setter and a getter for each of its six fields; nothing is
 * parsed or checked here, so fields keep their defaults (0 or null) until set.
 */
package cn.net.normezo.ui.horizontal.endity;

import java.io.Serializable;

/**
 * A commodity shown with a post.
 */
public class Commodity implements Serializable {
    private int id;
    private String type;
    private String name;
    private String cover;
    /**
     * price and regularPrice are independent: nothing here keeps one below the other.
     */
    private float price;
    private float regularPrice;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRegularPrice(float regularPrice) {
        this.regularPrice = regularPrice;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public float getPrice() {
        return price;
    }

    public float getRegularPrice() {
        return regularPrice;
    }
}
