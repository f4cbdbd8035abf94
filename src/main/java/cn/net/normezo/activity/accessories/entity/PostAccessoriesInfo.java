/*
 * Gathers the fields of an accessory being posted into one Serializable object, filled through
 * setters. The brand id and price start at -1, and the brand name, brand image and materials start
 * empty. The material text is kept non-null, so toMaterialString can always call replaceAll on it.
 */
package cn.net.normezo.activity.accessories.entity;

import java.io.Serializable;

/**
 * An accessory being posted: picture (uploaded object key), brand, materials, price (-1 = not
 * known), jewellery type, title and description.
 */
public class PostAccessoriesInfo implements Serializable {
    private String img;
    /**
     * Starts at -1 until a brand is set.
     */
    private int brandId = -1;
    private String brandName = "";
    private String brandImg = "";
    /** Materials as AddAccessoriesMaterialActivity formats them (names joined by commas). */
    private String materialName = "";
    private float price = -1;
    /**
     * Defaults to 0 until set.
     */
    private int typeId;
    private String title;
    private String desc;

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getBrandId() { return brandId; }
    public void setBrandId(int brandId) { this.brandId = brandId; }
    public String getBrandName() { return brandName; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public String getBrandImg() { return brandImg; }
    public void setBrandImg(String brandImg) { this.brandImg = brandImg; }
    public String getMaterialName() { return materialName; }
    /**
     * Null becomes "", so toMaterialString never works on null.
     */
    public void setMaterialName(String materialName) { this.materialName = materialName == null ? "" : materialName; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    /** The materials for display, one after another ("翡翠 · 黄金"). */
    public String toMaterialString() {
        // Replaces each comma, with any spaces around it, by " · ". "a , b,c" becomes "a · b · c",
        // and an empty string stays empty.
        return materialName.replaceAll("\\s*,\\s*", " · ");
    }
}
