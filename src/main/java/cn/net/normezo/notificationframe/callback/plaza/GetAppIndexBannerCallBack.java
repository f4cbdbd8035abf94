/*
 * Listener that gets a BannerObj list, not keyed by position as in BannerCallBack, or a code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.BannerObj;

import java.util.List;

public interface GetAppIndexBannerCallBack {
    void onGetAppIndexBannerSuc(List<BannerObj> banner);

    void onGetAppIndexBannerFail(int code,String msg);
}
