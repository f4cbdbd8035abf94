/*
 * Has the same argument shape as GetCategoryListCallBack: a MallSpecialItemInfo list, page and
 * modelTotal on success, and page and phone on failure.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

public interface GetSeckillListCallBack {
    void onGetSeckillListSuc(List<MallSpecialItemInfo> data, int page, int modelTotal);

    void onGetSeckillListFail(int page, String phone);
}
