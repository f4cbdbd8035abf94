package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.Star;

import java.util.List;

/**
 * 接口 钻石社区 获取明星列表   成功与失败回调接口
 */
public interface GetStarListCallBack {

    /**
     *    FROM钻石社区   发送成功回调接口
     * @param total      总数
     * @param starlist     明星列表
     */
    void onGetStarListSuc(int total, List<Star> starlist);

    /**
     * FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetStarListFail(int errcode, String errmsg);

}
