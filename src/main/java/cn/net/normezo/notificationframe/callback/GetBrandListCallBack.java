/*
 * Delivers a fetched brand list as LabelItem entries, or a status code and message on failure.
 */
package cn.net.normezo.notificationframe.callback;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

public interface GetBrandListCallBack {

    void onGetBrandListSuc(List<LabelItem> lists);
    void onGetBrandListFail(int statusCode,String message);
}
