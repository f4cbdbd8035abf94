/*
 * Delivers an ActionTopicTitle on success, or a status code and message when the fetch fails.
 */
package cn.net.normezo.notificationframe.callback.activity;

import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicTitle;

public interface ActivityTopicTitleCallBack {

    void onActivityTopicTitleSuc(ActionTopicTitle title);
    void onActivityTopicTitleFail(int statusCode,String message);

}
