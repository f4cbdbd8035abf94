/*
 * Success gives type, a List of RecommendCategory, page and modelTotal; failure gives type and a
 * phone string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;

import java.util.List;

public interface GetSpecialOfferListCallBack {
    void onGetSpecialOfferListSuc(int type, List<RecommendCategory> data, int page, int modelTotal);

    void onGetSpecialOfferListFail(int type, String phone);
}
