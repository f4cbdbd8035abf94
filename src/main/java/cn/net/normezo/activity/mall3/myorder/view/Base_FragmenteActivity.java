/*
 * Activity base for screens that build their views and then bind data, with context set to this
 * activity.
 */
package cn.net.normezo.activity.mall3.myorder.view;

import android.content.Context;
import android.os.Bundle;

import cn.net.normezo.base.BaseActivity;

public abstract class Base_FragmenteActivity extends BaseActivity{
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// initView runs before initData, so subclasses can rely on their views existing when
		// binding data.
		initView();
		initData();
		}
	/** 加载视图 */
	public abstract void initView();

	/** 绑定数据事件 */
	public abstract void initData();
}
