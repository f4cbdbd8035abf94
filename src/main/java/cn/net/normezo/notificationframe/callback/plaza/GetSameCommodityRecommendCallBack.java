/*
 * Listener that echoes the int commodityId with its MallSpecialItemInfo list; the Fail method
 * gives no id, only a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

public interface GetSameCommodityRecommendCallBack {

    void onGetSameCommodityRecommendSuc(int commodityId, List<MallSpecialItemInfo> commodities);

    void onGetSameCommodityRecommendFail(int code,String msg);
}
