/*
 * Success passes type and a count typed as double; failure passes type and a phone string.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface ShoppingCartCountCallBack {

    void onCartCountSuc(int type, double count);

    void onCartCountFail(int type, String phone);

}
