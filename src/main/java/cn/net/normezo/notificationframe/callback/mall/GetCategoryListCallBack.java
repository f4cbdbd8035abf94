/*
 * Its methods carry product-list names: success gives MallSpecialItemInfo items, page and
 * modelTotal, while failure gives page and phone.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

public interface GetCategoryListCallBack {

    void onGetProductListSuc(List<MallSpecialItemInfo> data, int page, int modelTotal);

    void onGetProductListFail(int page, String phone);
}
