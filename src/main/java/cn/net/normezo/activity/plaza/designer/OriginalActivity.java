/*
 * Shows an original-works page: a title bar with the "original" label above an
 * OriginalWorksFragment placed in the original_frt container. initData finds the title and
 * loadData sets it up, so initData has to run first.
 */
package cn.net.normezo.activity.plaza.designer;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.ui.view.Title;

public class OriginalActivity extends BaseFinFragmentActivity {
	
	/**
	 * title
	 */
	private Title titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_brand);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		titleBar = (Title) findViewById(R.id.view_title);
	}

	@Override
	public void loadData() {
		titleBar.initTitle(this, getString(R.string.str_original));
		addFragment(new OriginalWorksFragment(), R.id.original_frt);
	}
}
