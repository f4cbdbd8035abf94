/*
 * Success gives type, product id, productSum and a Constants.COMMODITY_OPT value; failure gives
 * type and a phone string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.common.Constants;

public interface CommodityShoppingCarCallBack {
    void commodityShoppingCarSuc(int type, int productId, int productSum, Constants.COMMODITY_OPT opt);

    void commodityShoppingCarFail(int type, String phone);
}
