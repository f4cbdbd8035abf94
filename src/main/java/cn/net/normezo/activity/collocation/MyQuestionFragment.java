/*
 * Lists the logged-in user's own questions, using the same row format as QuestionListFragment.
 * load asks for page 0 only when a user is logged in. The success callback shows the list whatever
 * paging values come with it, and the failure callback shows the failed state.
 */
package cn.net.normezo.activity.collocation;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.collocation.GetMyCollocationPostListReqCallBack;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

/** The logged-in user's own collocation questions (nothing is asked for without a login). */
public class MyQuestionFragment extends BaseDataListFragment<CollocationPost> implements GetMyCollocationPostListReqCallBack {

    @Override
    protected ListDataAdapter<CollocationPost> createAdapter() {
        return QuestionListFragment.questionAdapter();
    }

    @Override
    protected String emptyText() {
        return "还没有提问";
    }

    @Override
    protected void load() {
        // When logged out, no request is made, so neither showData nor showFailed is reached
        // through this load.
        if (LoginChecker.isLoggedIn()) {
            AppModel.INSTANCE.collocationModel().requestMyCollocationPosts(0);
        }
    }

    /**
     * Tapping a question does nothing.
     */
    @Override
    protected void onItemClick(CollocationPost item) {
    }

    @Override
    public void onGetMyCollocationPostListReqSuc(int count, int page, int pageSize, int pageCount, int userId, List<CollocationPost> list) {
        showData(list);
    }

    @Override
    public void onGetMyCollocationPostListReqFail(int code, String msg) {
        showFailed();
    }
}
