/*
 * Success delivers a List of RecommendCategory and the page; failure delivers the page and a phone
 * string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;

import java.util.List;

public interface GetGoodCommodityListCallBack {
    void onGetNewGoodCommodityListSuc( List<RecommendCategory> products, int page);

    void onGetNewGoodCommodityListFail(int page, String phone);
}
