/*
 * Shows one collocation question and its answers. onCreate reads "postId", sets up the title, list
 * and empty view, and requests the detail. The callbacks check that their postId is this screen's,
 * then fill the question text and image and hand the answers to the list adapter.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.collocation.CollocationDetailCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/** A collocation question ("postId"): its asker, text and picture, then the stylists' answers. */
public class CollocationDetailActivity extends BaseActivity implements CollocationDetailCallBack {
    private int postId;
    private TextView questionText;
    private ImageView questionImage;
    /**
     * Each answer row reads "nickname：content", then the time on a second line, the same format as
     * the question.
     */
    private final ListDataAdapter<CollocationPost> answerAdapter = new ListDataAdapter<CollocationPost>() {
        @Override
        protected String label(CollocationPost item) {
            return item.getNickname() + "：" + item.getContent() + "\n" + item.getTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocation_detail);
        ((Title) findViewById(R.id.view_title)).initTitle(this, getString(R.string.collocation_question));
        // A missing extra gives 0, and that id is still requested.
        postId = getIntent().getIntExtra("postId", 0);
        questionText = (TextView) findViewById(R.id.collocation_detail_question);
        questionImage = (ImageView) findViewById(R.id.collocation_detail_img);
        ListView answers = (ListView) findViewById(R.id.collocation_detail_answers);
        // The no-answer view is shown whenever the adapter has no rows, including before the
        // detail arrives.
        answers.setEmptyView(findViewById(R.id.collocation_detail_no_answer));
        answers.setAdapter(answerAdapter);
        AppModel.INSTANCE.collocationModel().requestCollocationDetail(postId);
    }

    @Override
    public void onCollocationDetailSuc(int postId, CollocationPost question, List<CollocationPost> answers) {
        // Results for other posts are ignored, since they can arrive through the same callback.
        if (postId == this.postId) {
            questionText.setText(question.getNickname() + "：" + question.getContent() + "\n" + question.getTime());
            ImageLoaderUtil.displayWithWidth(question.getImg(), questionImage);
            answerAdapter.setData(answers);
        }
    }

    @Override
    public void onCollocationDetailFail(int postId, String msg) {
        // A failure for this post only shows a toast, and the screen stays open.
        if (postId == this.postId) {
            ToastUtil.show(getApplicationContext(), msg);
        }
    }
}
