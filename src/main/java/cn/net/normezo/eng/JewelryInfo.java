package cn.net.normezo.eng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A piece of the jewellery library in detail: pictures, price, brand, type, where to buy it. */
public class JewelryInfo implements Serializable {
    private int jewelryId;
    private String title;
    private List<String> imgList = new ArrayList<String>();
    private String price;
    private String brand;
    private String type;
    private int wants;
    private boolean wished;
    private transient ThirdPartProduct platformInfo;

    public static JewelryInfo parse(JSONObject o) {
        JewelryInfo info = new JewelryInfo();
        info.jewelryId = o.optInt("id");
        info.title = o.optString("title");
        JSONArray imgs = o.optJSONArray("imgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            info.imgList.add(imgs.optString(i));
        }
        info.price = o.optString("price", "暂无");
        info.brand = o.optString("brand");
        info.type = o.optString("type");
        info.wants = o.optInt("wants");
        info.wished = o.optBoolean("wished");
        JSONObject p = o.optJSONObject("platform");
        info.platformInfo = p == null ? null : ThirdPartProduct.parse(p);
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
}
