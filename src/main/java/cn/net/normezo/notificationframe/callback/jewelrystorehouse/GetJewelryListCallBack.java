/*
 * Success gives totalpage, keyword and a JewelryItem list; failure gives only a message, no code.
 */
package cn.net.normezo.notificationframe.callback.jewelrystorehouse;

import cn.net.normezo.eng.JewelryItem;

import java.util.List;

public interface GetJewelryListCallBack {
    void onGetJewelryListSuc(int totalpage, String keyword, List<JewelryItem> jewelryList);
    void onGetJewelryListFail(String errmsg);
}
