/*
 * Shows the post-style screen by placing a PostStyleFragment into the layout's container when the
 * activity is created.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;

/**
 * @说明:  悬赏搭配风格activity
 */

public class CollocationPostStyleActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collocationpoststyle);

        addPostStyleFragment();
    }

    /**
     * Adds a new fragment each time it is called; onCreate calls it once.
     */
    public void addPostStyleFragment() {
        addFragment(new PostStyleFragment(),R.id.collocation_post_style_frt);
    }
    
}
