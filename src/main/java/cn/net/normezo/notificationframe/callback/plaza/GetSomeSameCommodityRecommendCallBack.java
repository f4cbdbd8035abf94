/*
 * Reuses GetSameCommodityRecommendCallBack's method names with a String key in place of an int id;
 * a class implementing both shares one Fail body and overloads the Suc method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

public interface GetSomeSameCommodityRecommendCallBack {

    void onGetSameCommodityRecommendSuc(String key, List<MallSpecialItemInfo> commodities);

    void onGetSameCommodityRecommendFail(int code,String msg);
}
