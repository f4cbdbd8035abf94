package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallSpecialDetail;

/**
 * specialId comes last on both outcomes so replies can be matched to the requested special.
 */
public interface MallSpecialDetailCallBack {

    void onMallSpecialDetailSuc(MallSpecialDetail mallSpecialDetail, int specialId);

    void onMallSpecialDetailFail(int homeIndex, String reason,int specialId);

}
