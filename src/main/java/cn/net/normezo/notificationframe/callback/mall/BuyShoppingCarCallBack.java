/*
 * Success passes i, orderId, orderNum and a double totalPrice; failure passes only orderId and
 * orderNum.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface BuyShoppingCarCallBack {
    void onBuyShoppingSuc(int i, int orderId, String orderNum, double totalPrice);//购物车结算成功
    void onBuyShoppingFail(int orderId, String orderNum);//购物车结算失败
}
