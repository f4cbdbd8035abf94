/*
 * Shows a topic in a TopicFragment placed in fl_container under a title bar. The title bar's share
 * button calls the fragment's share method.
 */
package cn.net.normezo.activity.topic;

import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public class TopicDetailActivity extends BaseActivity {
    private Title titleBar;
    private TopicFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_list_with_title);
        initTitle();
        // Kept in a field because the title bar's share listener calls it later.
        topicFragment = new TopicFragment();
        switchFragment(topicFragment, R.id.fl_container);
    }

    private void initTitle() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initSetNextBtnResource(this, getString(R.string.topic), R.drawable.ic_share_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicFragment.share();
            }
        });
        titleBar.getBottomLineView().setBackgroundResource(R.color.default_bg);
    }
}
