/*
 * Both callbacks carry commodityId, tying each result to its commodity; success adds a
 * CommodityInfo2, failure a message.
 */
package cn.net.normezo.notificationframe.callback.jewelrystorehouse;

import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;

public interface TaoBaoCommodityInfoCallBack {
    //Fail
    void onTaoBaoCommodityInfoFail(String commodityId, String errMsg);
    //Suc
    void onTaoBaoCommodityInfoSuc(String commodityId, CommodityInfo2 taoBaoCommodityInfo);
}
