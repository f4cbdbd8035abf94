/*
 * Parses one wish from a JSON object. parse creates the note and hands it to read, which
 * subclasses reuse so that their own parse fills the same fields before adding more.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wish of a user's wish list: the wished jewellery (product) and when it was wished.
 */
public class JewelryWishNote implements Serializable {
    /**
     * The wish's id arrives as text, unlike the product's numeric id.
     */
    private String id;
    private String time;
    private Product product;

    public static JewelryWishNote parse(JSONObject o) {
        JewelryWishNote n = new JewelryWishNote();
        n.read(o);
        return n;
    }

    /** Reads {id, time, product{id, name, img, price}}. */
    protected void read(JSONObject o) {
        id = o.optString("id");
        time = o.optString("time");
        JSONObject p = o.optJSONObject("product");
        // A Product is created even when the product key is missing, so getProduct never returns
        // null after read; its fields then stay null and 0.
        product = new Product();
        if (p != null) {
            product.productId = p.optInt("id");
            product.name = p.optString("name");
            product.img = p.optString("img");
            product.price = p.optString("price");
        }
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public Product getProduct() {
        return product;
    }

    /** The wished jewellery as the list shows it. */
    public static class Product implements Serializable {
        /**
         * Set only by read in the outer class, which reaches these private fields directly.
         */
        private int productId;
        private String name;
        private String img;
        private String price;

        public int getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }
    }
}
