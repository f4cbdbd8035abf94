/*
 * Success returns a page of Topic beans; failure gives a code and message without the offset.
 */
package cn.net.normezo.notificationframe.callback.topic;

import cn.net.normezo.eng.Topic;

import java.util.List;

/**
 * Result of loading the topics.
 */
public interface GetTopicListCallBack {
    /** The offset asked for is echoed ahead of the topics. */
    void onGetTopicListSuc(int offset, List<Topic> topics);

    void onGetTopicListFail(int code, String msg);
}
