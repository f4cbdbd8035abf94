/*
 * Paged PostWithCommodity listener for one set: setId and page come with the list, or setId with a
 * code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.post.PostWithCommodity;

import java.util.List;

public interface QueryPostSetWithCommodityListCallback {

    void onQueryPostSetWithCommodityListSuc(int setId, int page, List<PostWithCommodity> postWithCommodities);

    void onQueryPostSetWithCommodityListFail(int setId, int code,String msg);
}
