/*
 * Extends the wish note with a type that is read after the shared fields. It tells which kind of
 * target the wish is by comparing that type.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

/**
 * A wish of my commodity wish note: a commodity of the shop (type "product") or a piece of the
 * jewellery library ("jewelry3"), shown as the other wishes are.
 */
public class WishNoteItem extends JewelryWishNote {
    /**
     * Starts empty, so both type checks are false until parse sets it.
     */
    private String type = "";

    public static WishNoteItem parse(JSONObject o) {
        WishNoteItem item = new WishNoteItem();
        item.read(o);
        item.type = o.optString("type");
        return item;
    }

    public boolean isProduct() {
        return "product".equals(type);
    }

    public boolean isJewelry3() {
        return "jewelry3".equals(type);
    }

    /** The wished commodity's or piece's id. */
    public int getTargetId() {
        return getProduct().getProductId();
    }
}
