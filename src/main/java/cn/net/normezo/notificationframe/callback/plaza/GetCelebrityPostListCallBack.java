/*
 * Paged JewelryData listener; here the list comes first and the page second, the reverse of
 * FollowListPostCallBack's order.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface GetCelebrityPostListCallBack {

    void onGetCelebrityPostListSuc(List<JewelryData> jewelryDatas,int page);

    void onGetCelebrityPostListFail(int code,String msg);
}
