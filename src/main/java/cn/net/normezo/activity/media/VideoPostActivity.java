/*
 * An older video post screen. A ListView carries a VideoHeaderView player as its header, the
 * inherited panel as its footer, and comments from a CommentListAdapter, with a PostInputFragment
 * for replies. onCreate builds the views, requests the post and page 0 of replies, and opens a
 * progress dialog that the video callbacks dismiss for this postId. Comment paging uses the
 * inherited mode field as the page number, synced to the server's currPage on each result. New
 * replies go into the list only once commentsLoaded is set. The back key and the input's back
 * button both go through initSensor.
 */
package cn.net.normezo.activity.media;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.comment.CommentListAdapter;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.media.frag.VideoFragment;
import cn.net.normezo.activity.media.frag.view.VideoHeaderView;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * 视频帖
 */
public class VideoPostActivity extends BaseVideoPostActivity implements ShoppingCartCountCallBack,VideoPostCallBack, PostReplyListCallBack, PostReplyOneReturnCallback, PostReplyReturnCallBack {

	private VideoHeaderView headerView;
	private RelativeLayout dialogContainer;
	private PostInputFragment postInputFragment;
	
	private CommentListAdapter commentAdapter;
	/**
	 * Set once the last page, or an empty page, for this post has arrived. addReply checks it
	 * before inserting a local reply into the list.
	 */
	private boolean commentsLoaded = false;

	private PostReplyListener replyListener = new PostReplyListener() {
		
		@Override
		public void onReply(PostReply item) {
			postInputFragment.replyTo(item);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		// This onPortrait builds every view and must run before enterPortrait, which uses
		// headerView, postInputFragment and commentAdapter.
		onPortrait();
		AppModel.INSTANCE.plazaModel().requestVideoPost(postId);
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, 0);
		enterPortrait();
		DialogUtil.INSTANCE.showProgressDialog(this, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppModel.INSTANCE.plazaModel().readPost(postId);
		// The player's resume and pause follow the activity's lifecycle; the cart count request
		// gets empty callbacks here.
		headerView.resume();
		AppModel.INSTANCE.mallModel().requestCartCount(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		headerView.pause();
	}

	private void onPortrait() {
		initHeaderView();
		initList();
		initTitleFragment();
		
		listView = (ListView) findViewById(R.id.lv_list_view);
		// Header and footer are added before setAdapter, which older platform versions require.
		listView.addHeaderView(headerView.getView());
		listView.addFooterView(panel.getView());
		
		listView.setOnScrollListener(scrollListener);
		listView.setDividerHeight(0);

		commentAdapter = new CommentListAdapter(this);
		commentAdapter.setReplyListener(replyListener);
		listView.setAdapter(commentAdapter);
		
		Bundle bundle = new Bundle();
		bundle.putInt("postId", postId);
		bundle.putString("postType", "videopost");
		postInputFragment = (PostInputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
		if (postInputFragment != null) {
			postInputFragment.setPostId(postId);
			postInputFragment.setBackListener(new PostInputFragment.OnBackClickListener() {
				
				@Override
				public void onBackClick() {
					// The input's back button takes the same path as the back key.
					initSensor();
				}
			});
		}
		inputLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        inputLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {

            @Override
            public void onImeShown() {
                postInputFragment.resetImageState();
            }

            @Override
            public void onImeHidden() {
                postInputFragment.refreshState();
            }

        });
        dialogContainer = (RelativeLayout) findViewById(R.id.rl_container_dlg);
	}
	


	private void initHeaderView() {
		headerView = new VideoHeaderView(this, postId);
		headerView.setOnNoWifiListener(new VideoFragment.OnNoWifiListener() {
            @Override
            public void onNoWifi() {
                // No wifi opens the confirmation prompt (onLandscape) instead of playing.
                onLandscape();
            }
        });
	}

	@Override
	public void loadFirstPage() {
		// loadFirstPage requests the first page, and onReachBottom advances the page before requesting
		// it. loadNextPage requests the current page again without advancing it.
		mode = 0;
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, mode);
	}

	@Override
	public void loadNextPage() {
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, mode);
	}

	@Override
	public void onReachBottom() {
		// Advances, then requests: if mode is 1, page 2 is requested. onPostReplySuc then sets
		// mode to the returned currPage.
		mode += 1;
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, mode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initSensor();
		}
		return false;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterLandscape();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			enterPortrait();
		}
    }
	
	
	private void enterLandscape() {
		headerView.enterLandscape();
		postInputFragment.hideWhenResumed();
		// In landscape the adapter switches its rows to the landscape layout, and the footer shows
		// its end state.
		commentAdapter.setLandscape(true);
        panel.showEnd();
	}
	
	private void enterPortrait() {
		headerView.enterPortrait();
		postInputFragment.showWhenResumed();
		commentAdapter.setLandscape(false);
	}

	/**
	 * Back handling in order: close the no-wifi prompt, else leave fullscreen by forcing portrait,
	 * else release the player and finish.
	 */
	public void initSensor() {
		if (dialogContainer.getVisibility() == View.VISIBLE) {
			dialogContainer.setVisibility(View.GONE);
		} else if (headerView.isFullscreen()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			armRotationCheck();
		} else {
			headerView.release();
			finish();
		}
	}
	
	/**
	 * The id passed in is compared with the comment the input currently answers. It returns false
	 * when the input has no target, so results for other comments are ignored.
	 */
	private boolean isCurrentReply(int postId) {
		PostReply reply = postInputFragment.getReply();
		return reply != null && reply.getId() == postId;
	}

	public void onLandscape() {
		LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
		View contentView = inflater.inflate(R.layout.view_video_tips, null);

		TextView message = (TextView) contentView.findViewById(R.id.dialog_msg);
		Button okBtn = (Button) contentView.findViewById(R.id.dialog_ok);
		Button cancleBtn = (Button) contentView.findViewById(R.id.dialog_cancel);
		
		message.setText(getString(R.string.no_wifi_is_play_));
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				headerView.play();
				dialogContainer.setVisibility(View.GONE);
			}
		});
		
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogContainer.setVisibility(View.GONE);
			}
		});
		dialogContainer.addView(contentView);
		dialogContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoPostSuc(int postId, MediaVideoEntity videoEntity) {
		if (postId == this.postId) {
			DialogUtil.INSTANCE.dismissDialog();
		}
	}

	@Override
	public void onVideoPostFail(int postId, int errCode, String errMsg) {
		if (postId == this.postId) {
			DialogUtil.INSTANCE.dismissDialog();
		}
	}

	@Override
	public void onPostReplySuc(int postId, int currPage, int totalPage, int totalCount, List<PostReply> replys) {
		// The page is synced to the server's currPage. An empty page for this post (no more
		// replies) marks the comments as loaded.
		if (postId == this.postId) {
			if (replys.size() > 0) {
				this.mode = currPage;
				headerView.showHeader();
				// Page 0 or 1 replaces the list; later pages append to it.
				if (currPage <= 1) {//首页
					commentAdapter.setReplies(replys);
					refreshCommentState();
				} else {
					commentAdapter.addReplies(replys);
				}
				// For example, with totalPage 3, a result for page 3 sets the inherited busy flag
				// and commentsLoaded and shows the end footer; pages 1 and 2 show the loading
				// footer.
				if (currPage == totalPage) {//最后一页
					busy = true;
					commentsLoaded = true;
					panel.showEnd();
				} else {
					panel.showLoading();
				}
			} else {
				commentsLoaded = true;
			}
		}
	}
	
	private void refreshCommentState() {
		// An empty adapter shows the end footer; otherwise the header is shown.
		if (commentAdapter.getCount() < 1) {
			panel.showEnd();
		} else {
			headerView.showHeader();
		}
	}

	@Override
	public void onPostReplyFail(int postId, int errCode, String errMsg) {
		// An error footer is shown only when some comments are already listed; failures for an
		// empty list change nothing, and the postId is not checked.
		if (commentAdapter.getCount() > 0) {
			panel.showError();
		}
	}
	
	@Override
	public void onPostReplyOneReturnSuc(int postId, PostReply reply) {
		if (isCurrentReply(postId)) {
			postInputFragment.cancelSending();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
			addReply(reply);
		}
	}

	@Override
	public void onPostReplyOneReturnFail(int postId, int errCode, String errMsg) {
		if (isCurrentReply(postId)) {
			postInputFragment.cancelSending();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_fail));
		}
	}
	
	public void addReply(PostReply reply) {
		// Before all pages have arrived, the reply is not inserted. The extra input panel is still
		// hidden either way.
		if (commentsLoaded) {//评论加载完才添加
			commentAdapter.addReply(reply);
		}
		postInputFragment.hideExtraPanel();
	}
	

	@Override
	public void onPostReplyReturnSuc(int postId, PostReply reply) {
		// Only a reply to the post itself is handled here; answers to a single comment arrive in
		// onPostReplyOneReturnSuc.
		if (this.postId == postId) {//回复帖子主楼
			postInputFragment.cancelSending();
			headerView.showHeader();
			addReply(reply);
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
		}
	}

	@Override
	public void onPostReplyReturnFail(int postId, int errCode, String errMsg) {
		if (this.postId == postId) {//回复帖子主楼
			postInputFragment.cancelSending();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_fail));
		}
	}

	@Override
	public void onCartCountSuc(int totalCount, double totalPrice) {
	}

	@Override
	public void onCartCountFail(int errCode, String errMsg) {
	}

}
