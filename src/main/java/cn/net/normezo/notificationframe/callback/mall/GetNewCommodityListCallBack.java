/*
 * Declares the same method names and signatures as GetGoodCommodityListCallBack, so a class
 * implementing both supplies one body for each method.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;

import java.util.List;

public interface GetNewCommodityListCallBack {
    void onGetNewGoodCommodityListSuc( List<RecommendCategory> products, int page);

    void onGetNewGoodCommodityListFail(int page, String phone);
}
