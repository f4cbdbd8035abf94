/*
 * Set detail listener with the same shape as GetPostSetDetailCallback, echoing setId on both
 * methods.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.otheruser.entity.PostSetDetail;

public interface QueryPostSetWithCommodityDetailCallback {

    void onQueryPostSetWithCommodityDetailSuc(int setId, PostSetDetail postSetDetail);

    void onQueryPostSetWithCommodityDetailFail(int setId, int code,String msg);
}
