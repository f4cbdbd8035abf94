/*
 * Paged JewelryData listener that takes the list before the page number, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface GetPlazaDesignerPostListCallBack {

    void onGetPlazaDesignerPostListSuc(List<JewelryData> jewelryData,int page);

    void onGetPlazaDesignerPostListFail(int code,String msg);
}
