/*
 * Paged JewelryData listener that also gets a total, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface NewestListCallBack {

    void onNewestListSuc(List<JewelryData> jewelryData, int page, int total);

    void onNewestListFail(int code,String msg);
}
