/*
 * Success mirrors ByOrderListCallBack with model, page and an OrderData list; failure passes
 * orderId and orderNum.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.OrderData;

import java.util.List;

public interface ShoppingCarCallBack {
    void onShoppingCarListSuc(int model, int page, List<OrderData> arrayList);//获取购物车成功

    void onShoppingCarListFail(int orderId, String orderNum);//获取购物车失败
}
