/*
 * Returns an OrderInfo for an order id on success; failure gives that order id and a reason.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.mall.OrderInfo;

public interface OrderIndoCallBack {
    void orderIndoCallBackSuc(int orderId, OrderInfo orderInfo);

    void orderIndoCallBackFail(int orderId,String reason);

}
