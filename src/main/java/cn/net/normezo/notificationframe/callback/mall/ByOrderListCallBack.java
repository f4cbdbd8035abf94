/*
 * Delivers one page of orders: success gives model, page and a List of OrderData, and failure
 * gives model and a reason.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.OrderData;

import java.util.List;

public interface ByOrderListCallBack {
    void onByOrderListSuc(int model, int page, List<OrderData> arrayList);//获取订单列表成功

    void onByOrderListFail(int model, String reason);//获取订单列表失败
}
