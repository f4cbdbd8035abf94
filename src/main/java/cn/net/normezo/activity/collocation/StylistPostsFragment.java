/*
 * Lists the posts a stylist answered. load asks the collocation model for them, and the answer
 * comes back through the post callback, which shows only results of the "answered" kind for this
 * stylist's id. Rows look like those of the question list.
 */
package cn.net.normezo.activity.collocation;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.collocation.CollocationPostCallBack;

import java.util.List;

/** The questions a stylist answered (argument "masterId"), newest first. */
public class StylistPostsFragment extends BaseDataListFragment<CollocationPost> implements CollocationPostCallBack {

    private int masterId() {
        // 0 when the fragment has no arguments.
        return getArguments() == null ? 0 : getArguments().getInt("masterId");
    }

    @Override
    protected ListDataAdapter<CollocationPost> createAdapter() {
        // Reuses the question list's row adapter.
        return QuestionListFragment.questionAdapter();
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.collocationModel().requestAnsweredPosts(masterId());
    }

    @Override
    protected void onItemClick(CollocationPost item) {
    }

    @Override
    public void onCollocationPostSuc(int code, int type, int cate, String postType, List<CollocationPost> list) {
        // Results for other post kinds or other stylists reach this callback too and are ignored;
        // the stylist's id comes back in type.
        if ("answered".equals(postType) && type == masterId()) {
            showData(list);
        }
    }

    @Override
    public void onCollocationPostFail(int code, int type, String msg, String postType) {
        if ("answered".equals(postType) && type == masterId()) {
            showFailed();
        }
    }
}
