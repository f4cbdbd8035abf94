/*
 * Serializable holder for a result code and a list of MallSpecialItemInfo entries; the list is
 * read and written through getProducts and setProducts, although the field is called records.
 */
package cn.net.normezo.activity.mall2.newmall.endity;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.io.Serializable;
import java.util.List;

public class CommodityListJson implements Serializable {

    private int code;
    private java.util.List<MallSpecialItemInfo> records;

    public CommodityListJson(int code, List<MallSpecialItemInfo> records) {
        this.code = code;
        this.records = records;
    }

    public CommodityListJson() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it show up in this object.
     */
    public java.util.List<MallSpecialItemInfo> getProducts() {
        return records;
    }

    public void setProducts(java.util.List<MallSpecialItemInfo> records) {
        this.records = records;
    }
}
