/*
 * Success delivers the tags as TopicMark beans; failure gives only a text, with no code or request
 * key.
 */
package cn.net.normezo.notificationframe.callback.topic;

import cn.net.normezo.eng.topic.TopicMark;
import java.util.List;

/**
 * Result of loading the hot tags.
 */
public interface TagHotListCallback {
    void onTagListSucCallback(List<TopicMark> tagList);

    void onTagListFailCallback(String tips);
}
