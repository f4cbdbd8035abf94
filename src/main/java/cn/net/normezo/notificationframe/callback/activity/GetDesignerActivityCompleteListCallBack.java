/*
 * Delivers ActivityListItem entries with a total count. On failure it gives a status code, in a
 * parameter spelled stausCode, and a message.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.design.entity.ActivityListItem;

import java.util.List;

public interface GetDesignerActivityCompleteListCallBack {

    void onGetDesignerActivityCompleteListSuc(List<ActivityListItem> mlists,int total);
    void onGetDesignerActivityCompleteListFail(int stausCode,String message);

}
