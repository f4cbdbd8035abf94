/*
 * Receives either a list of JewelryData posts or an error code and message.
 */
package cn.net.normezo.notificationframe.callback.expert;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

public interface JewelryPostCallBack {
    void onJewelryPostSuc(List<JewelryData> jewelryDatas);
    void onJewelryPostFail(int errcode, String errmsg);
}
