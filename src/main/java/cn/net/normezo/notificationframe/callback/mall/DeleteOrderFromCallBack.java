/*
 * Success reports only the order id; failure also passes the order number.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface DeleteOrderFromCallBack {
    void onDeleteOrderFromSuc(int orderId);//从订单列表删除成功

    void onDeleteOrderFromFail(int orderId, String orderNum);//从订单列表删除失败
}
