package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * 接口 钻石社区 --Fragment 3-- &gt; 按标签 获取帖子列表    成功与失败回调接口
 */
public interface GetPostListByTagCallBack {
    //Suc
    void onGetPostListByTagSuc(int total, List<JewelryData> result);
    //Fail
    void onGetPostListByTagFail(int errcode, String errmsg);
}
