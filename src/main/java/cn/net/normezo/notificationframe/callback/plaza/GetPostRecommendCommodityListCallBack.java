/*
 * Paged Commodity listener; its method names drop the Get prefix that the interface name carries.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.ui.horizontal.endity.Commodity;

import java.util.List;

public interface GetPostRecommendCommodityListCallBack {

    void onPostRecommendCommodityListSuc(int page, List<Commodity> commodities);

    void onPostRecommendCommodityListFail(int code,String msg);
}
