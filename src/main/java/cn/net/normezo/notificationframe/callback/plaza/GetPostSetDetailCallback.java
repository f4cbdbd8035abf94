/*
 * Set detail listener; both methods echo setId, so detail loads for different sets can be told
 * apart.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.otheruser.entity.PostSetDetail;

public interface GetPostSetDetailCallback {

    void onGetPostSetDetailSuc(int setId, PostSetDetail postSetDetail);

    void onGetPostSetDetailFail(int setId, int code,String msg);
}
