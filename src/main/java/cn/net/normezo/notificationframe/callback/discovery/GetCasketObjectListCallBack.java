package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.CasketObject;

import java.util.List;

/**
 * 接口 钻石社区 根据明显的id获取明星相关饰品列表   成功与失败回调接口
 */
public interface GetCasketObjectListCallBack {

    /**
     *    根据明显id获取明星相关饰品列表  FROM钻石社区   发送成功回调接口
     * @param total      总数
     * @param result     结果 饰品列表
     */
    void onGetCasketObjectListSuc(int total, List<CasketObject> result);

    /**
     *    根据明显id获取明星相关饰品列表  FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetCasketObjectListFail(int errcode, String errmsg);
}
