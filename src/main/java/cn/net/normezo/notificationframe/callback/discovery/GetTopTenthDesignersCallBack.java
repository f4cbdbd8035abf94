package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.activity.otheruser.entity.ExpertInfo2;

import java.util.List;

/**
 * 钻石推荐 - 十佳设计师
 * Discovery jewelry广场  接口
 */
public interface GetTopTenthDesignersCallBack {

    //Suc
    void onGetTopTenthDesignersSuc(List<ExpertInfo2> result);
    //Fail
    void onGetTopTenthDesignersFail(int errcode, String errmsg);

}
