/*
 * Both outcomes echo expertType, so answers for several types can be told apart.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.expert.ExpertInfo;

import java.util.List;

/** The experts of one expert type. */
public interface ExpertListCallBack {
    void onExpertListSuc(int expertType, List<ExpertInfo> experts);

    void onExpertListFail(int expertType, int code, String msg);
}
