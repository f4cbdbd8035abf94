/*
 * Reads the full detail of one library piece from a JSON object in a single parse call, then
 * serves it through getters; only the price can be changed afterwards. Nested parts are flattened:
 * the stylist object becomes four strings, the platform object a ThirdPartProduct, and each
 * products entry a CommodityInfo2. The lists start empty and are only appended to, so they are
 * never null.
 */
package cn.net.normezo.eng;

import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A piece of the jewellery library in detail: pictures, price, brand, type, materials, where to buy
 * it (the shop's commodities, a Taobao item, a platform link) and a stylist's evaluation.
 */
public class JewelryInfo implements Serializable {
    private int jewelryId;
    private String title;
    private List<String> imgList = new ArrayList<String>();
    private String price;
    private String brand;
    private String type;
    private int wants;
    private boolean wished;
    /**
     * Transient, so it is not written when the object is serialized and reads back as null after
     * deserialization, even when the answer had a platform.
     */
    private transient ThirdPartProduct platformInfo;
    private String desc;
    private String materials;
    private int status;
    private String brandTypeImg;
    private String stylistImg;
    private String rightDesc;
    private String wrongDesc;
    private String evaluateDesc;
    private String taobaoProductItemId;
    private List<CommodityInfo2> products = new ArrayList<CommodityInfo2>();

    public static JewelryInfo parse(JSONObject o) {
        JewelryInfo info = new JewelryInfo();
        info.jewelryId = o.optInt("id");
        info.title = o.optString("title");
        JSONArray imgs = o.optJSONArray("imgs");
        // The null test sits in the loop condition, so a missing imgs array adds nothing instead
        // of failing.
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            info.imgList.add(imgs.optString(i));
        }
        // When the price key is absent or JSON null, the fixed default text is stored instead of
        // an empty string.
        info.price = o.optString("price", "暂无");
        info.brand = o.optString("brand");
        info.type = o.optString("type");
        info.wants = o.optInt("wants");
        info.wished = o.optBoolean("wished");
        JSONObject p = o.optJSONObject("platform");
        // A missing or non-object platform leaves platformInfo null, so callers must check it
        // before use.
        info.platformInfo = p == null ? null : ThirdPartProduct.parse(p);
        info.desc = o.optString("desc");
        info.materials = o.optString("materials");
        info.status = o.optInt("status");
        info.brandTypeImg = o.optString("brandImg");
        // Without a stylist object the four stylist fields stay null, not empty, unlike the other
        // text fields.
        JSONObject stylist = o.optJSONObject("stylist");
        if (stylist != null) {
            info.stylistImg = stylist.optString("img");
            info.rightDesc = stylist.optString("right");
            info.wrongDesc = stylist.optString("wrong");
            info.evaluateDesc = stylist.optString("evaluate");
        }
        info.taobaoProductItemId = o.optString("taobaoId");
        JSONArray products = o.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that null is passed
            // on to CommodityInfo2.parse.
            info.products.add(CommodityInfo2.parse(products.optJSONObject(i)));
        }
        return info;
    }

    public int getJewelryId() {
        return jewelryId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrand() {
        return brand;
    }

    public String getType() {
        return type;
    }

    public int getWants() {
        return wants;
    }

    public boolean isWished() {
        return wished;
    }

    public ThirdPartProduct getPlatformInfo() {
        return platformInfo;
    }

    public String getDesc() {
        return desc;
    }

    public String getMaterials() {
        return materials;
    }

    /** 1: submitted by a user and not yet reviewed. */
    public int getStatus() {
        return status;
    }

    public String getBrandTypeImg() {
        return brandTypeImg;
    }

    public String getStylistImg() {
        return stylistImg;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public String getWrongDesc() {
        return wrongDesc;
    }

    public String getEvaluateDesc() {
        return evaluateDesc;
    }

    public String getTaobaoProductItemId() {
        return taobaoProductItemId;
    }

    public boolean isTaoBaoCommodity() {
        // True only for a non-empty item id. Because optString gives an empty string for a missing
        // key, an answer without taobaoId yields false.
        return taobaoProductItemId != null && taobaoProductItemId.length() > 0;
    }

    /** The shop's commodities selling the piece. */
    public List<CommodityInfo2> getProducts() {
        return products;
    }
}
