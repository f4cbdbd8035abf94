/*
 * Banner listener keyed by a position string on both methods, so one listener can load several
 * slots and route each list back.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.BannerObj;

import java.util.List;

public interface BannerCallBack {
    void onGetBannerSuc(String position, List<BannerObj> bannerObj);

    void onGetBannerFail(String position, int code,String msg);
}
