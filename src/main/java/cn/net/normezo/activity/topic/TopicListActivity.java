/*
 * Shows the full topic list screen: a layout with a title bar whose container is filled by a
 * TopicListFragment. The title bar takes its text from the all-topic string and gets a bottom line
 * in the default background colour.
 */
package cn.net.normezo.activity.topic;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public class TopicListActivity extends BaseActivity {

    private Title titleBar;
    private TopicListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_list_with_title);
        initTitleBar();
        fragment = new TopicListFragment();
        // switchFragment places the fragment in the layout's container. This comes after
        // setContentView, which must run first so the container exists.
        switchFragment(fragment,R.id.fl_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(this, getString(R.string.all_topic));
        titleBar.getBottomLineView().setBackgroundResource(R.color.default_bg);
    }
}
