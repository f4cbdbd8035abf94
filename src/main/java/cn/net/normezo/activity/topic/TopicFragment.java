/*
 * Pages a topic's posts through PagedPostFragment. requestPage asks topicModel for a page of the
 * topic whose id is in the "circleId" extra. The callbacks pass results to onPage or onPageFail
 * only when the topic id matches, so answers for other topics are ignored. share builds a
 * ShareDialogFragment from the same extras.
 */
package cn.net.normezo.activity.topic;

import android.os.Bundle;

import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.zone2.PagedPostFragment;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.topic.GetTopicPostListCallBack;
import cn.net.normezo.share.ShareDialogFragment;

import java.util.List;

/** A topic's page (TopicDetailActivity, extras "circleId" and "circleName"): its posts, newest first; the topic can be shared. */
public class TopicFragment extends PagedPostFragment implements GetTopicPostListCallBack {

    private int topicId() {
        // The id is read from the host activity's intent on every call, so the fragment must be
        // attached. If the extra is missing, the id is 0.
        return getActivity().getIntent().getIntExtra("circleId", 0);
    }

    @Override
    protected boolean isOwnPosts() {
        return false;
    }

    @Override
    protected void requestPage(int page) {
        AppModel.INSTANCE.topicModel().loadTopicPosts(topicId(), page);
    }

    @Override
    public void onGetTopicPostListSuc(int topicId, int currentPage, int pageCount, List<JewelryData> posts) {
        if (topicId == topicId()) {
            onPage(currentPage, pageCount, posts);
        }
    }

    @Override
    public void onGetTopicPostListFail(int topicId, String msg) {
        if (topicId == topicId()) {
            onPageFail();
        }
    }

    /** The share menu of the topic. */
    public void share() {
        // The topic's id and its "circleName" extra, with the type "topic", describe what is
        // shared.
        ShareIntentData data = new ShareIntentData(topicId(), false, false, getActivity().getIntent().getStringExtra("circleName"), "", "topic");
        // The delete action is hidden in the share menu.
        data.setShowDelete(false);
        ShareDialogFragment dialog = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ShareDialogFragment.KEY_DATA, data);
        dialog.setArguments(args);
        // The dialog is shown with the tag "share".
        dialog.show(getFragmentManager(), "share");
    }
}
