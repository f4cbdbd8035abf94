/*
 * Abstract base for topic screens that sets the shared topic layout before calling the base
 * onCreate and leaves the reply callbacks to subclasses.
 */
package cn.net.normezo.activity.plaza.specialpost;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;

//话题界面基类
public abstract class TopicBaseActivity extends BaseFinFragmentActivity implements PostReplyReturnCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_base_topic);
		super.onCreate(savedInstanceState);
	}

}
