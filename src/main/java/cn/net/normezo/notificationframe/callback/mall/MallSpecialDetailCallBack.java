package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallSpecialDetail;

/**
 * The index (offset) of the page asked for comes last on both outcomes: 0 is a first page.
 */
public interface MallSpecialDetailCallBack {

    void onMallSpecialDetailSuc(MallSpecialDetail mallSpecialDetail, int specialId);

    void onMallSpecialDetailFail(int homeIndex, String reason,int specialId);

}
