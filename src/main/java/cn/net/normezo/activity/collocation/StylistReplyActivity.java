/*
 * Holds a single ReplyFragment and gives it the launching intent's extras unchanged as its
 * arguments.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;

/**
 * @说明:  达人抢单容器Activity
 */

public class StylistReplyActivity extends BaseActivity{
	
	private ReplyFragment replyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_stylist_reply);
        
        // Null when the intent carries no extras; the fragment then gets no arguments.
        Bundle bundle = getIntent().getExtras();
        replyFragment = new ReplyFragment();
        replyFragment.setArguments(bundle);
        addFragment(replyFragment, R.id.fl_content_view);
    }
    
}
