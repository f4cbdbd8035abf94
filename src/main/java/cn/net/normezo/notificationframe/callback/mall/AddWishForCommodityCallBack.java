/*
 * Success reports the commodity id; failure carries only a reason string, with no id.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface AddWishForCommodityCallBack {

    void onAddWishSuc(int commodityId);

    void onAddWishFail(String reason);

}
