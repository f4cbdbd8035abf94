/*
 * Delivers a list of DesignerActivityInfo entries with a total count, or a status code and message
 * on failure.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.design.entity.DesignerActivityInfo;

import java.util.List;

public interface GetDesignerActivityInfoListCallBack {

    void onADesignerActivityInfoListSuc(List<DesignerActivityInfo> lists,int total);
    void onADesignerActivityInfoListFail(int statusCode,String message);

}
