package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * 钻石社区  获取精华帖子的接口
 */
public interface GetSomeEssenceByTagCallBack {

    /**
     *精华帖子的接口  FROM钻石社区   发送成功回调接口
     * @param articlelist      文章列表集合
     */
    void onGetSomeEssenceByTagSuc(List<JewelryData> articlelist);

    /**
     * 精华帖子的接口  FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetSomeEssenceByTagFail(int errcode, String errmsg);

}
