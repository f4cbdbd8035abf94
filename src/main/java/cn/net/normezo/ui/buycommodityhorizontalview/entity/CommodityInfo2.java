/*
 * A Serializable commodity record built from one JSON object by parse, plus a selected flag the UI
 * sets later; being Serializable lets it travel in a Bundle or an Intent extra.
 */
package cn.net.normezo.ui.buycommodityhorizontalview.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A commodity that sells a piece of jewellery: one of the shop's (commodityId) or an outside
 * platform's (link); classifyType "jewelry3" shows a details button instead of buy.
 */
public class CommodityInfo2 implements Serializable {
    private int commodityId;
    private String title;
    private double currentPrice;
    private double oldPrice;
    private String classifyType;
    private String image;
    private String link;
    /**
     * UI state only: parse never reads it, so it is false on every new record.
     */
    private boolean selected;

    public static CommodityInfo2 parse(JSONObject o) {
        CommodityInfo2 c = new CommodityInfo2();
        // The opt getters never throw: a missing id gives 0, missing strings give "", and missing
        // prices give 0.
        c.commodityId = o.optInt("id");
        c.title = o.optString("title");
        c.currentPrice = o.optDouble("price", 0);
        c.oldPrice = o.optDouble("oldPrice", 0);
        // Unlike the other strings, a missing classifyType stays null, so callers must null-check
        // it before comparing it with "jewelry3".
        c.classifyType = o.optString("classifyType", null);
        c.image = o.optString("img");
        c.link = o.optString("link");
        return c;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public String getTitle() {
        return title;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public String getClassifyType() {
        return classifyType;
    }

    public String getImage() {
        return image;
    }

    /** The outside platform's page of the commodity (empty for the shop's own). */
    public String getLink() {
        return link;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
