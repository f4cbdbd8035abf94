/*
 * Receives either a single JewelryInfo or an error code and message.
 */
package cn.net.normezo.notificationframe.callback.jewelrystorehouse;

import cn.net.normezo.eng.JewelryInfo;

public interface GetJewelryInfoCallBack {
    void onGetJewelryInfoSuc(JewelryInfo jewelryInfo);
    void onGetJewelryInfoFail(int errcode, String errmsg);
}
