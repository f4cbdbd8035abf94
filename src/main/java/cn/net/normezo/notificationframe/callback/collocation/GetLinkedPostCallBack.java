/*
 * Callback for fetching a linked post; success delivers a code and a PostSetDetail, failure a code
 * and a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.activity.otheruser.entity.PostSetDetail;

public interface GetLinkedPostCallBack {

    public void onGetLinkedPostSuc(int code, PostSetDetail postSetDetail);

    public void onGetLinkedPostFail(int code, String msg);
}
