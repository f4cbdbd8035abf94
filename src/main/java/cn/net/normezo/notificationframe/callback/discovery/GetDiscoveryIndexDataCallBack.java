package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

/**
 * 接口 钻石社区  获取Fragment3 钻石社区 接口
 */
public interface GetDiscoveryIndexDataCallBack {

    /**
     * 获取钻石社区首页数据  FROM钻石社区   发送成功回调接口
     * @param labelTapList     标签列表
     * @param labelContentList 2级标签目录列表
     * @param result 结果列表
     */
    void onGetDiscoveryIndexDataSuc(List<LabelItem> labelTapList, List<LabelItem> labelContentList, List<LabelItem> result);

    /**
     * 获取钻石社区首页数据  FROM钻石社区    失败回调接口
     * @param errcode        错误码
     * @param errmsg         错误信息
     */
    void onGetDiscoveryIndexDataFail(int errcode, String errmsg);

}
