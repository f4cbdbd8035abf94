package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wish of a user's wish list: the wished jewellery (product) and when it was wished.
 */
public class JewelryWishNote implements Serializable {
    private String id;
    private String time;
    private Product product;

    public static JewelryWishNote parse(JSONObject o) {
        JewelryWishNote n = new JewelryWishNote();
        n.id = o.optString("id");
        n.time = o.optString("time");
        JSONObject p = o.optJSONObject("product");
        n.product = new Product();
        if (p != null) {
            n.product.productId = p.optInt("id");
            n.product.name = p.optString("name");
            n.product.img = p.optString("img");
            n.product.price = p.optString("price");
        }
        return n;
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
