/*
 * Success gives a total count and a List of MallHomeItem; failure gives only a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallHomeItem;

import java.util.List;

public interface GetProductListCallBack {

    void onGetProductListSuc(int totalCount, List<MallHomeItem> datas);

    void onGetProductListFail(String reason);

}
