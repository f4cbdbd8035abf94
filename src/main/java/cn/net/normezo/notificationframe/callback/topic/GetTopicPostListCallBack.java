/*
 * Success gives the topic's posts as JewelryData with the current page and page count; failure
 * gives only a message.
 */
package cn.net.normezo.notificationframe.callback.topic;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * Result of loading a topic's posts.
 */
public interface GetTopicPostListCallBack {
    void onGetTopicPostListSuc(int topicId, int currentPage, int pageCount, List<JewelryData> posts);

    void onGetTopicPostListFail(int topicId, String msg);
}
