/*
 * Container activity that places a single AuthenticateFragment into its content frame on creation
 * and keeps a reference to it.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;

/**
 * @说明:  达人认证容器activity
 */

public class StylistAuthenticateActivity extends BaseActivity{
	
	private AuthenticateFragment authFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_stylist_authenticate);
        
        authFragment = new AuthenticateFragment();
        addFragment(authFragment, R.id.fl_content_view);
    }
    
}
