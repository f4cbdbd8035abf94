/*
 * Receives either a list of expert types or an error code and message.
 */
package cn.net.normezo.notificationframe.callback.expert;

import cn.net.normezo.eng.ExpertType;

import java.util.List;

public interface ExpertTypeCallBack {
    void onExpertTypeSuc(List<ExpertType> expertTypeList);
    void onExpertTypeFail(int errcode, String errmsg);
}
