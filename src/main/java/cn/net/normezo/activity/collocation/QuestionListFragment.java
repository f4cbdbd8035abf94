/*
 * Lists everyone's questions using the row adapter that questionAdapter builds, which
 * MyQuestionFragment also uses. load asks for page 0. The callbacks act only on results whose
 * postType is "all", because other lists use the same callback.
 */
package cn.net.normezo.activity.collocation;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.collocation.CollocationPostCallBack;

import java.util.List;

/** Everyone's collocation questions, newest first, each with its asker and number of answers. */
public class QuestionListFragment extends BaseDataListFragment<CollocationPost> implements CollocationPostCallBack {

    /** One row: "asker: question (n answers)". */
    static ListDataAdapter<CollocationPost> questionAdapter() {
        // Each call makes a new adapter, so the two fragments never share rows.
        return new ListDataAdapter<CollocationPost>() {
            @Override
            protected String label(CollocationPost item) {
                // Example row: "A：hi", then "10:00  3个回答" on the second line.
                return item.getNickname() + "：" + item.getContent() + "\n" + item.getTime() + "  " + item.getAnswerCount() + "个回答";
            }
        };
    }

    @Override
    protected ListDataAdapter<CollocationPost> createAdapter() {
        return questionAdapter();
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.collocationModel().requestCollocationPosts(0);
    }

    @Override
    protected void onItemClick(CollocationPost item) {
    }

    @Override
    public void onCollocationPostSuc(int code, int type, int cate, String postType, List<CollocationPost> list) {
        // Results for any other postType are left to the lists that asked for them.
        if ("all".equals(postType)) {
            showData(list);
        }
    }

    @Override
    public void onCollocationPostFail(int code, int type, String msg, String postType) {
        if ("all".equals(postType)) {
            showFailed();
        }
    }
}
