package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.activity.otheruser.entity.ExpertInfo2;

import java.util.List;

/**
 * 接口 钻石社区 --大师详情中 精彩推荐  的推荐达人列表
 */
public interface GetRecommendExpertsCallBack {
    //suc
    void onGetRecommendExpertsSuc(List<ExpertInfo2> expertInfos);
    //Fail
    void onGetRecommendExpertsFail(int errcode, String errmsg);
}
