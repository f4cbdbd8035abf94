/*
 * Callback for fetching one match record's details; success passes a code and a MatchRecord,
 * failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.activity.collocation.entity.MatchRecord;

public interface GetMatchRecordDetailCallBack {

    public void onGetMatchRecordDetailSuc(int code, MatchRecord matchRecord);

    public void onGetMatchRecordDetailFail(int code, String msg);

}
