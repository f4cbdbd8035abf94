/*
 * Listener for paged items of one set: the Suc method gets setId, page and list, and the Fail
 * method keeps setId with a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.post.CommoditySetPostItem;

import java.util.List;

public interface GetCommodityPostSetItemsCallback {

    void onGetCommodityPostSetItemsSuc(int setId, int page, List<CommoditySetPostItem> commoditySetPostItem);

    void onGetCommodityPostSetItemsFail(int setId, int code,String msg);
}
