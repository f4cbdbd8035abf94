/*
 * Callback for the user's collocation record; success passes a MatchRecord with no code, failure a
 * code and a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.activity.collocation.entity.MatchRecord;

public interface GetMyCollocationRecordCallBack {
    public void onGetMyCollocationRecordSuc(MatchRecord matchRecord);

    public void onGetMyCollocationRecordCountFail(int code, String msg);

}
