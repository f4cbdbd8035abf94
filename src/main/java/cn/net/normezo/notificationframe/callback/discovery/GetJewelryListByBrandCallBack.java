package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;

import java.util.List;

/**
 * 接口 获取钻石社区   品牌商 or 明星  的单独产品列表列表   成功与失败回调接口
 */
public interface GetJewelryListByBrandCallBack {
    //Suc
    void onGetJewelryListByBrandSuc(int page, LabelItem brand, List<JewelryItem> result);
    //Fail
    void onGetJewelryListByBrandFail(int errcode, String errmsg);

}
