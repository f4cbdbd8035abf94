package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.JewelryType;

import java.util.List;

/**
 * 接口   钻石社区 根据颜色珠宝系，钻石的等级等查询饰品列表帖子   成功与失败回调接口
 */
public interface GetJewelryPostByObjectTypeCallBack {
    //Suc
    void onGetJewelryPostByObjectTypeSuc(int total, List<JewelryType> result);
    //Fail
    void onGetJewelryPostByObjectTypeFail(int errcode, String errmsg);
}
