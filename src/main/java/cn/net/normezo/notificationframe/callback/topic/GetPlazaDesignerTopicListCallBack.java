package cn.net.normezo.notificationframe.callback.topic;

/**
 * Result of loading the plaza's designer topics.
 */
public interface GetPlazaDesignerTopicListCallBack {
}
