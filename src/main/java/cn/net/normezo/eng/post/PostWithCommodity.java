/*
 * Turns a JSON page of posts into PostWithCommodity objects. Each object pairs a post (its id,
 * text, image list and preview list) with the first image, name and prices of an attached product.
 * parseList walks the "records" array and hands each element to parse. parse flattens the nested
 * "product" object into the post's own fields, so callers never see the nested shape. The getters
 * and setters only hold the result.
 */
package cn.net.normezo.eng.post;

import android.text.TextUtils;

import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostWithCommodity {
    /**
     * Filled from the post's "content" key, not from a "title" key.
     */
    private String title;
    private List<String> imgs;
    private int id;
    /**
     * The product's "id", or 0 when the post has no "product" object.
     */
    private int commodityId;
    /**
     * Only the first entry of the product's "imgs" list, or null when that list is empty or the
     * product is missing.
     */
    private String img;
    private String name;
    private float price;
    private float regularPrice;
    /**
     * Stays null when the post's "imgs" string is empty, while imgs is then an empty list.
     */
    private ArrayList<PreViewInfo> preViewInfoList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(float regularPrice) {
        this.regularPrice = regularPrice;
    }

    public ArrayList<PreViewInfo> getPreViewInfoList() {
        return preViewInfoList;
    }

    public void setPreViewInfoList(ArrayList<PreViewInfo> preViewInfoList) {
        this.preViewInfoList = preViewInfoList;
    }

    /**
     * Never returns null: a null json or a missing "records" key gives an empty list.
     */
    public static List<PostWithCommodity> parseList(JSONObject json) {
        List<PostWithCommodity> list = new ArrayList<>();
        if (json != null) {
            JSONArray array = json.optJSONArray("records");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject yields null for an element that is not an object, and parse
                    // turns that into a null entry, so the list can hold nulls.
                    list.add(parse(array.optJSONObject(i)));
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a null object; otherwise it always builds a post, even when every key is
     * missing.
     */
    private static PostWithCommodity parse(JSONObject json) {
        PostWithCommodity postWithCommodity = null;
        if (json != null) {
            int id = json.optInt("id");
            String title = json.optString("content");
            List<String> imgs = new ArrayList<>();
            // optString gives "" for a missing key, so a post without images keeps the empty list
            // and a null preview list.
            String imgsJson = json.optString("imgs");
            ArrayList<PreViewInfo> preList = null;
            if (!TextUtils.isEmpty(imgsJson)) {
                imgs = ScreenUtil.parseStringList(imgsJson);
                preList = ScreenUtil.toPreViewInfoList(imgs);
            }

            JSONObject productJson = json.optJSONObject("product");

            // These defaults stay in place when "product" is absent: id 0, null image and name,
            // and prices 0.
            int commodityId = 0;
            String commodityImg = null;
            String commodityName = null;
            float commodityPrice = 0;
            float commodityRegularPrice = 0;
            if (productJson != null) {
                commodityId = productJson.optInt("id");

                List<String> productImgsList = new ArrayList<>();
                String productImgsJson = productJson.optString("imgs");
                if (!TextUtils.isEmpty(productImgsJson)) {
                    productImgsList = ScreenUtil.parseStringList(productImgsJson);
                }

                if (productImgsList.size() > 0) {
                    commodityImg = productImgsList.get(0);
                }

                commodityName = productJson.optString("name");
                // optDouble returns NaN when "price" is missing or not numeric, so a present
                // product can carry NaN prices, unlike the 0 used when the product is absent.
                commodityPrice = (float) productJson.optDouble("price");
                commodityRegularPrice = (float) productJson.optDouble("regularPrice");
            }

            postWithCommodity = new PostWithCommodity();
            postWithCommodity.setTitle(title);
            postWithCommodity.setImgs(imgs);
            postWithCommodity.setId(id);
            postWithCommodity.setCommodityId(commodityId);
            postWithCommodity.setImg(commodityImg);
            postWithCommodity.setName(commodityName);
            postWithCommodity.setPrice(commodityPrice);
            postWithCommodity.setRegularPrice(commodityRegularPrice);
            postWithCommodity.setPreViewInfoList(preList);
        }
        return postWithCommodity;
    }

}
