package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.StarInfo;

/**
 * 接口 获取钻石社区  大师详情的接口  说是明星信息。
 */
public interface GetStarInfoCallBack {

    /**
     *    FROM钻石社区   发送成功回调接口
     * @param starid      明星id
     * @param result     结果描述
     */
    void onGetStarInfoSuc(int starid, StarInfo result);

    /**
     * FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetStarInfoFail(int errcode, String errmsg);

}
