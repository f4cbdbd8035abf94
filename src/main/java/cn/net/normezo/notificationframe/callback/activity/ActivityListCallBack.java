/*
 * Delivers ActionTopicItem entries with the overall total, the current page and the current size.
 * On failure it gives a status code and message.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem;

import java.util.List;

public interface ActivityListCallBack {

    void onActivityListSuc(int total,List<ActionTopicItem> lists,int currentPager,int currentSize);
    void onActivityListFail(int statusCode,String message);

}
