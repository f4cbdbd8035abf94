/*
 * Keyed by orderPackageId on both outcomes: success delivers a WuLiuInfo, and failure delivers a
 * reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.mall.WuLiuInfo;

public interface GetShippingInfoCallBack {
    void getShippingInfoSuc(int orderPackageId, WuLiuInfo wuLiuInfo);

    void getShippingInfoFail(int orderPackageId,String reason);
}
