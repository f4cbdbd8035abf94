/*
 * Returns keyword search results: success gives type, the SearchFilter, a List of
 * MallSpecialItemInfo, page and modelTotal, and failure gives type and a phone string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.discover.entity.SearchFilter;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.util.List;

public interface SearchMallListByKeyWordCallBack {
    void onSearchMallListByKeyWordSuc(int type, SearchFilter filters, List<MallSpecialItemInfo> data, int page, int modelTotal);

    void onSearchMallListByKeyWordFail(int type, String phone);
}
