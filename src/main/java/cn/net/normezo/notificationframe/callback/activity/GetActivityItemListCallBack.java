/*
 * Delivers DesignActivityItem entries with the total, the current page and the size. Here the list
 * comes before the total, unlike ActivityListCallBack.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.design.entity.DesignActivityItem;

import java.util.List;

public interface GetActivityItemListCallBack {

    void onGetActivityItemListSuc(List<DesignActivityItem> lists,int total,int currentPager,int currentSize);
    void onGetActivityItemListFail(int statusCode,String message);

}
