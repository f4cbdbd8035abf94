/*
 * Lists hot tags from the topic model and hands a tapped tag's name to the host activity. load
 * asks for the list; the success callback passes the tags to showData and the failure callback
 * calls showFailed. Each row is labelled with the tag name after a "# " prefix.
 */
package cn.net.normezo.activity.plaza.tag;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.topic.TagHotListCallback;

import java.util.List;

/** The hot tags of the search screen; a tag is searched for (the screen implements OnTagSelectedListener). */
public class TagListFragment extends BaseDataListFragment<TopicMark> implements TagHotListCallback {

    public interface OnTagSelectedListener {
        void onTagSelected(String tag);
    }

    @Override
    protected ListDataAdapter<TopicMark> createAdapter() {
        return new ListDataAdapter<TopicMark>() {
            @Override
            protected String label(TopicMark item) {
                // A tag named summer shows as "# summer"; the prefix is for display only, and the
                // listener gets the bare name.
                return "# " + item.getMarkName();
            }
        };
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.topicModel().getHotTagList();
    }

    @Override
    protected void onItemClick(TopicMark item) {
        // When the host does not implement the listener, the tap is dropped without notice.
        if (getActivity() instanceof OnTagSelectedListener) {
            ((OnTagSelectedListener) getActivity()).onTagSelected(item.getMarkName());
        }
    }

    @Override
    public void onTagListSucCallback(List<TopicMark> tagList) {
        showData(tagList);
    }

    @Override
    public void onTagListFailCallback(String tips) {
        showFailed();
    }
}
