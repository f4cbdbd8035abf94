/*
 * Notified with the position and the AdBannerImp item when a banner is clicked.
 */
package cn.net.normezo.notificationframe.callback;

import cn.net.normezo.eng.AdBannerImp;

public interface OnBannerClickLister {
    void onBannerClick(int position, AdBannerImp bannerItem);
}
