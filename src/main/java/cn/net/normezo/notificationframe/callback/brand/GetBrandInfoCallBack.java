/*
 * Callback for one brand lookup: success passes a code and a BrandInfo, failure a code and a
 * message.
 */
package cn.net.normezo.notificationframe.callback.brand;

import cn.net.normezo.activity.discover.entity.BrandInfo;

public interface GetBrandInfoCallBack {
    void onGetBrandInfSuc(int code, BrandInfo brandInfo);

    void onGetBrandInfFail(int code, String msg);
}
