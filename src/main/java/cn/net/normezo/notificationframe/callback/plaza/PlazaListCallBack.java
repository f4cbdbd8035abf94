/*
 * Paged JewelryData listener with list, page and total, the same shape as NewestListCallBack.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface PlazaListCallBack {

    void onPlazaListSuc(List<JewelryData> jewelryData, int page, int total);

    void onPlazaListFail(int code,String msg);
}
