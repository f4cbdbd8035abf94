/*
 * Callback for a followed-brand list request; success carries the BrandInfo items and a pageCount,
 * failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.brand;

import cn.net.normezo.activity.discover.entity.BrandInfo;

import java.util.List;

public interface GetFollowBrandListCallBack {
    void onGetFollowBrandListSuc(int code, List<BrandInfo> brandInfoList, int pageCount);

    void onGetFollowBrandListFail(int code, String msg);
}
