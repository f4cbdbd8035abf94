/*
 * Paged JewelryData listener for one set: setId and page come with the list, or setId with a code
 * and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface GetRecommendPostSetItemsCallback {
    void onGetRecommendPostSetItemsSuc(int setId, int page, List<JewelryData> jewelryData);

    void onGetRecommendPostSetItemsFail(int setId, int code,String msg);
}
