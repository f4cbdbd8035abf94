/*
 * The ranking type string is echoed in both outcomes; failure also gives a code and message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.expert.ExpertInfo;

import java.util.List;

/** The expert ranking of a kind ("all" or "weekly"), best first. */
public interface GetExpertRankListCallBack {
    void onGetExpertRankListSuc(String type, List<ExpertInfo> experts);

    void onGetExpertRankListFail(String type, int code, String msg);
}
