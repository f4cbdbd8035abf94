/*
 * Receives either a list of ExpertInfo entries or an error code and message.
 */
package cn.net.normezo.notificationframe.callback.expert;

import cn.net.normezo.eng.expert.ExpertInfo;

import java.util.List;

public interface RecommendExpertCallBack {
    void onRecommendExpertSuc(List<ExpertInfo> expertInfoList);
    void onRecommendExpertFail(int errcode,String errmsg);
}
