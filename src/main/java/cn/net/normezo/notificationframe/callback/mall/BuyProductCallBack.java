/*
 * Success returns the product id, count, phone and a double totalPrice; failure returns the
 * product id and phone.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface BuyProductCallBack {
    void onBuyProductSuc(int productId,int productCount,String phone,double totalPrice);
    void onBuyProductFail(int productId, String phone);
}
