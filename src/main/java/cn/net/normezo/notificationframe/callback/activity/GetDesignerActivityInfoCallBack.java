/*
 * Delivers one DesignerActivityInfo together with an activity id, or a status code and message on
 * failure.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.design.entity.DesignerActivityInfo;

public interface GetDesignerActivityInfoCallBack {

    void onADesignerActivityInfoSuc(int activityId,DesignerActivityInfo mDesignerActivityInfo);
    void onADesignerActivityInfoFail(int statusCode,String message);


}
