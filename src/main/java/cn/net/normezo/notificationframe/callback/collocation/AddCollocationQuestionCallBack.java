/*
 * Callback for adding a collocation question; success returns a MatchRecord, failure a code and a
 * message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.activity.collocation.entity.MatchRecord;

public interface AddCollocationQuestionCallBack {
    void onAddCollocationQuestionSuc(MatchRecord matchRecord);

    void onAddCollocationQuestionFail(int code, String msg);
}
