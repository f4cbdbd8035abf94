/*
 * Success gives a List of BannerObj; failure passes totalCount and a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.BannerObj;

import java.util.List;

public interface GetMallIndexBannerCallBack {

    void onGetMallIndexBannerSuc(List<BannerObj> bannerList);

    void onGetMallIndexBannerFail(int totalCount, String reason);

}
