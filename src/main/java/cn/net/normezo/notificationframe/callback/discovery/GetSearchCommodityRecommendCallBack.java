/*
 * Callback pair for a commodity recommendation request: success delivers a MallSpecialItemInfo
 * list, failure an error code and message.
 */
package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

/**
 * 接口 钻石社区 相关饰品页面   相关商品---精品推荐的接口
 */
public interface GetSearchCommodityRecommendCallBack {

    void onGetSearchCommodityRecommendSuc(List<MallSpecialItemInfo> recommendLists);
    void onGetSearchCommodityRecommendFail(int errcode, String errmsg);
}
