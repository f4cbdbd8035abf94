/*
 * Paged listener that gets the page number with its JewelryData list, while the Fail method gets
 * only an int code with no message text.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface FollowListPostCallBack {

    void onFollowListPostSuc(int page, List<JewelryData> jewelryData);

    void onFollowListPostFail(int code);
}
