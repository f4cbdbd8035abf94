/*
 * Shows a special post set as a list fragment with a reply input bar below it, and switches to a
 * post detail view for lucky replies. The input bar is added hidden and is shown only once the
 * list reports that the set has loaded. That same report turns on the share button and hands the
 * set detail and post id to the input bar. Tapping the lucky reply button hides the list and title
 * and shows the detail fragment, which is created once and then reused. Its back listener, or the
 * Back key, restores the list, and pageState records which of the two pages is showing.
 */
package cn.net.normezo.activity.plaza.specialpost;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.activity.post.PostDetailFragment;
import cn.net.normezo.activity.post.PostDetailFragment.PostDetailBackListener;
import cn.net.normezo.activity.post.PostDetailFragment.PostDetailReplyListener;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

public class RecommendPostSetActivity extends BaseActivity implements PostReplyReturnCallBack {

	private final int PAGE_INIT = 1;
	private final int PAGE_REPLY = 2;
	private PostSetDetail userInfo;
	private int postId;// 帖子ID
	private Title titleView;
	private SpecialPostFragment postListFragment;
	private PostDetailFragment replyFragment = null;// 回复fragment
	private PostInputFragment inputFragment;// 列表中底部回复框
	private ImeAwareRelativeLayout imeRootLayout;
	/**
	 * PAGE_INIT while the list is showing, PAGE_REPLY while the detail fragment is showing;
	 * onKeyDown reads it to decide whether Back returns to the list or closes the screen.
	 */
	private int pageState = PAGE_INIT;
	private FragmentTransaction fragmentTransaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_special_post_collection);
		// The fragments must exist before initViews, which sets listeners on them and adds them to
		// the layout.
		initFragments();
		initViews();
	}
	private void initTitleBar() {
		titleView = (Title) findViewById(R.id.view_title);
		titleView.initTitle(this);
		titleView.setBackBtnRes(R.drawable.ic_backup_circle_gray_bg);
		titleView.setTransparentTitle(false);
	}
	
	public void initFragments() {
		postListFragment = new SpecialPostFragment();
		inputFragment = new PostInputFragment();
	}
	
	public void initViews() {
		initTitleBar();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// Stays -1 when the launching intent has no postId; the same value goes to the list
		// fragment, input bar, share data and detail fragment.
		postId = getIntent().getIntExtra("postId", -1);
		bundle.putInt("postId", postId);
		postListFragment.setArguments(bundle);
		
		postListFragment.setSpecialPostListener(new SpecialPostFragment.SpecialPostListener() {
			@Override
			public void onPostSetLoaded(PostSetDetail detail) {
				userInfo = detail;
				titleView.setTransparentTitle(true);
				titleView.setNextImageClickListener(shareClickListener);
				inputFragment.setPostSetDetail(detail);
				inputFragment.setLuckyReplyCount(detail.getLuckyReplyCount());
				inputFragment.setPostId(postId);
				showFragment(inputFragment);
			}
		});

		imeRootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
		imeRootLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
			@Override
			public void onImeShow() {
				inputFragment.resetImageState();
			}
			@Override
			public void onImeHide() {
				inputFragment.refreshState();
			}
		});
		
		inputFragment.setLuckyReplyListener(new PostInputFragment.OnLuckyReplyClickListener() {
			@Override
			public void onLuckyReplyClick() {
				showReplyFragment();
			}
		});

		// The input bar is added and then hidden straight away; onPostSetLoaded shows it once data
		// exists.
		addFragment(postListFragment, R.id.fragment_container);
		addFragment(inputFragment, R.id.fragment_post_input);
		hideFragment(inputFragment);
	}

	/**
	 * Builds share data from the loaded set detail and opens it in a share dialog with delete
	 * turned off; clicks made before the set has loaded are ignored.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != userInfo) {
				ShareIntentData info = new ShareIntentData(postId, false,
						userInfo.getShareTitle(), userInfo.getShareImage(), userInfo.getShareDesc(),
						userInfo.getShareUrl());
				info.setSubTitle(userInfo.getSubTitle());
				info.setShowDelete(false);
				ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("share_intent_info",
						info);
				shareDialogFragment.setArguments(bundle);
				shareDialogFragment.show(getSupportFragmentManager(),
						shareDialogFragment.toString());
			}

		}
	};

	/**
	 * Replies picked in the detail fragment go to the shared input bar, so the user types in the
	 * same box on both pages.
	 */
	private PostDetailReplyListener replyListener = new PostDetailReplyListener() {
		
		@Override
		public void onReply(PostReply reply) {
			inputFragment.replyTo(reply);
		}
	};

	private PostDetailBackListener replyCancelListener = new PostDetailBackListener() {
		@Override
		public void onBack() {
			showPostList();
		}
	};

	/**
	 * On first use the detail fragment is created with the same postId and added to the list's
	 * container; later calls only show it again, so its state is kept between visits.
	 */
	private void showReplyFragment() {
		//隐藏列表
		hideFragment(postListFragment);
		//隐藏回复框中幸运回复按钮
		inputFragment.setLuckyReplyVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		pageState = PAGE_REPLY;
		if (null == replyFragment) {
			replyFragment = new PostDetailFragment();
			replyFragment.setReplyListener(replyListener);
			replyFragment.setBackListener(replyCancelListener);
			Bundle bundle = new Bundle();
			bundle.putInt("postId", postId);
			replyFragment.setArguments(bundle);
			addFragment(replyFragment, R.id.fragment_container);
		} else {
			showFragment(replyFragment);
		}
	}

	/**
	 * Reverses showReplyFragment; replyFragment is null if no lucky reply has been opened yet, so
	 * the null check is needed.
	 */
	private void showPostList() {
		if (null != replyFragment) {
			hideFragment(replyFragment);
		}
		inputFragment.setLuckyReplyVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		pageState = PAGE_INIT;
		showFragment(postListFragment);
	}

	
	@Override
	public void onPostReplyReturnSuc(int postId, PostReply reply) {
		ToastUtil.showToast(this, "回复成功");
	}

	@Override
	public void onPostReplyReturnFail(int postId, int code, String messge) {
		ToastUtil.showToast(this, "回复失败");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (PAGE_INIT != pageState) {
				pageState = PAGE_INIT;
				showPostList();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
