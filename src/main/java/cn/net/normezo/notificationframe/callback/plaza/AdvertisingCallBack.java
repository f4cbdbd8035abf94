/*
 * Listener that delivers one PlazaAd, or an int code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.PlazaAd;

public interface AdvertisingCallBack {
    void onAdvertisingSuc(PlazaAd ad);

    void onAdvertisingFail(int code,String msg);
}
