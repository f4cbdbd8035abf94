/*
 * Returns a CommodityInfo with its commodity id on success; failure gives the id and a reason.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.mall.CommodityInfo;

public interface CommodityInfoCallBack {
    void commodityInfoSuc(int commodityId, CommodityInfo commodityInfo);

    void commodityInfoFail(int commondityId,String reason);
}
