package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * 钻石社区    获取Fragment3 钻石社区 帖子列表   成功与失败回调接口
 */
public interface GetJewelryPostListCallBack {
    //Suc
    void onGetJewelryPostListSuc(int page, int total, int totalpage,String action, List<JewelryData> result);
    //Fail
    void onGetJewelryPostListFail(int errcode, String errmsg);
}
