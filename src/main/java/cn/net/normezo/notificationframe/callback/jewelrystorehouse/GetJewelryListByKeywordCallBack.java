/*
 * Paged keyword search callbacks: success echoes page, keyword and orderby with totals and items;
 * failure also returns the keyword.
 */
package cn.net.normezo.notificationframe.callback.jewelrystorehouse;

import cn.net.normezo.eng.JewelryItem;

import java.util.List;

public interface GetJewelryListByKeywordCallBack {
    void onGetJewelryListByKeywordSuc(int page, String keyword, String orderby, int total,int totalpage, List<JewelryItem> jewelryList);
    void onGetJewelryListByKeywordFail(int errcode, String keyword, String errmsg);
}
