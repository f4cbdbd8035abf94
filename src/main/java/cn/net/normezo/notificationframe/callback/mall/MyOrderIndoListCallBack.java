/*
 * Delivers one page of order info: success gives modelType, page, a List of OrderInfo and
 * modelTotal, and failure gives modelType and a reason.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.mall.OrderInfo;

import java.util.List;

public interface MyOrderIndoListCallBack {

    void getMyOrderIndoLisSuc(int modelType, int page, List<OrderInfo> orderInfoList, int modelTotal);

    void onMyOrderIndoLisFail(int modelType, String reason);

}
