/*
 * Serializable pair of a result code and a list of RecommendCategory records, with plain getters
 * and setters over both fields.
 */
package cn.net.normezo.activity.mall2.newmall.endity;

import java.io.Serializable;
import java.util.List;

public class RecommendCategoryJson implements java.io.Serializable{
    private int code;
    private java.util.List<RecommendCategory> records;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public java.util.List<RecommendCategory> getRecords() {
        return records;
    }

    public void setRecords(java.util.List<RecommendCategory> records) {
        this.records = records;
    }

    /**
     * This is the only constructor, so every instance is built with a code and a list; a null list
     * is stored as given.
     */
    public RecommendCategoryJson(int code, List<RecommendCategory> records) {
        this.code = code;
        this.records = records;
    }
}
