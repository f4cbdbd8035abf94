/*
 * Paged JewelryData listener that takes the list before the page, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface GetPlazaStarPostListCallBack {

    void onGetPlazaStarPostListSuc(List<JewelryData> jewelryDatas, int page);

    void onGetPlazaStarPostListFail(int code,String msg);
}
