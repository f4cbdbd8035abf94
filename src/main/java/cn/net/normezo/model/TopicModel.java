/*
 * Loads the topic list, a topic's posts page by page, and the hot topic marks through V2Request.
 * Each answer is parsed with its entity's parseList and handed to its NotificationCenter observer.
 * No state is kept between requests, so the paging position belongs to the caller.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.Topic;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.notificationframe.callback.topic.GetTopicListCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetTopicPostListCallBack;
import cn.net.normezo.notificationframe.callback.topic.TagHotListCallback;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The topics (circles) and the hot topic marks (tags) a post can be given.
 */
public class TopicModel extends BaseModel {

    public TopicModel(Application application) {
        super(application);
    }

    /** All topics from the offset on. */
    public void loadTopicList(final int offset) {
        // Pages hold 50 topics. offset is passed back with the result so the caller can place the
        // page.
        V2Request.send(apiUrl("topic/list"), V2Request.form("offset", offset, "limit", 50), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetTopicListCallBack.class)
                                .onGetTopicListSuc(offset, Topic.parseList(response, "topics"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetTopicListCallBack.class).onGetTopicListFail(code, desc);
                    }
                });
    }

    /** Page (1-based) of a topic's posts, newest first. */
    public void loadTopicPosts(final int topicId, int page) {
        // The topic id and page go into the path, and the form is empty.
        V2Request.send(apiUrl("circle/posts/" + topicId + "/" + page + "/time"), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // currentPage and pageCount come from the answer and default to 0 when
                        // missing.
                        NotificationCenter.INSTANCE.getObserver(GetTopicPostListCallBack.class).onGetTopicPostListSuc(topicId,
                                response.optInt("currentPage"), response.optInt("pageCount"), JewelryData.parseList(response, "posts"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        // The failure passes the topic id and description, but not the code.
                        NotificationCenter.INSTANCE.getObserver(GetTopicPostListCallBack.class).onGetTopicPostListFail(topicId, desc);
                    }
                });
    }

    /** The hot topic marks. */
    public void getHotTagList() {
        V2Request.send(apiUrl("topic/tag/hot"), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(TagHotListCallback.class)
                                .onTagListSucCallback(TopicMark.parseList(response, "tags"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        // The server's code and description are dropped, and the observer always
                        // gets the same fixed message.
                        NotificationCenter.INSTANCE.getObserver(TagHotListCallback.class).onTagListFailCallback("热门标签加载失败");
                    }
                });
    }
}
