package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * 接口   钻石社区 --表态功能-- 帖子列表
 */
public interface GetPostListByPostTagCallBack {
    //Suc
    void onGetPostListByPostTagSuc(String posttag, String posttagname, int totalpage, List<JewelryData> result);
    //Fail
    void onGetPostListByPostTagFail(int errcode, String errmsg);

}
