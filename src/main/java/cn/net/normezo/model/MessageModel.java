package cn.net.normezo.model;

import android.app.Application;

/**
 * One of AppModel's sub-models; its requests are added here as the screens using it are built.
 */
public class MessageModel {

    public MessageModel(Application application) {
    }

    /** The push topics this client listens to (live room messages: online count, stream state, end). */
    private final java.util.Set<String> topics = new java.util.LinkedHashSet<String>();

    public void subscribeTopics(java.util.List<String> newTopics) {
        topics.addAll(newTopics);
    }

    /** Stops listening to a topic; an empty topic stops all. */
    public void unsubscribeTopic(String topic) {
        if (topic == null || topic.length() == 0) {
            topics.clear();
        } else {
            topics.remove(topic);
        }
    }
}
