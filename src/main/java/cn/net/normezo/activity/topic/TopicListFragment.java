/*
 * Loads the topic list once and shows each topic as a text row. A tap opens TopicDetailActivity
 * with the topic's id, title and post count as extras.
 */
package cn.net.normezo.activity.topic;

import android.content.Intent;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.Topic;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.topic.GetTopicListCallBack;

import java.util.List;

/** All topics (the circles) with their members and posts; a topic opens its page. */
public class TopicListFragment extends BaseDataListFragment<Topic> implements GetTopicListCallBack {

    @Override
    protected ListDataAdapter<Topic> createAdapter() {
        return new ListDataAdapter<Topic>() {
            @Override
            protected String label(Topic item) {
                // For example, a topic "Rings" with 12 users and 30 posts reads "Rings  12人  30帖".
                return item.getTitle() + "  " + item.getUserCount() + "人  " + item.getPostCount() + "帖";
            }
        };
    }

    @Override
    protected void load() {
        // Only offset 0 is ever requested, so the list holds the first batch that the server
        // returns.
        AppModel.INSTANCE.topicModel().loadTopicList(0);
    }

    @Override
    protected void onItemClick(Topic item) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("circleId", item.getId());
        intent.putExtra("circleName", item.getTitle());
        intent.putExtra("circlePostCount", item.getPostCount());
        startActivity(intent);
    }

    @Override
    public void onGetTopicListSuc(int offset, List<Topic> topics) {
        // The offset is ignored, and the result replaces what is shown.
        showData(topics);
    }

    @Override
    public void onGetTopicListFail(int code, String msg) {
        showFailed();
    }
}
