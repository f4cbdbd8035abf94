/*
 * Shows a video post above its list of replies. onCreate reads the post type, builds the views,
 * asks AppModel's plaza model for the post and for reply page 0, applies the portrait layout and
 * shows a progress dialog. Results come back through the implemented callback interfaces: reply
 * pages fill or extend the CommentAdapter, send results insert the new reply, and the post result
 * closes the dialog. The video follows the activity's pause and resume, orientation changes switch
 * between a landscape full-screen layout and the portrait layout, and Back closes the tip dialog
 * before it releases the video.
 */
package cn.net.normezo.activity.media;

import android.content.Intent;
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
import cn.net.normezo.activity.media.comment.CommentAdapter;
import cn.net.normezo.activity.media.comment.CommentCallback;
import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.media.frag.view.PureVideoHeaderView;
import cn.net.normezo.activity.post.base.widget.PostFooterView;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.util.ProgressDialogUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

public class PureVideoPostActivity extends BaseVideoPostActivity implements
		PureVideoPostCallBack, PostReplyListCallBack,
		PostReplyOneReturnCallback, PostReplyReturnCallBack {
	PureVideoHeaderView headerView;
	RelativeLayout dialogContainer;

	private CommentAdapter commentAdapter;
	private ImeAwareRelativeLayout rootLayout;

	private String postType;
	PostInputFragment inputFragment;

	private PostFooterView footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pure_video_post);

		// Read before initViews because initHeader passes postType to the header view.
		postType = getIntent().getStringExtra("postType");

		initViews();

		AppModel.INSTANCE.plazaModel().loadPureVideoPost(postId);

		AppModel.INSTANCE.plazaModel().loadPostReplies(postId, 0);
		// Must come after initViews, since it uses the header, the input fragment, the adapter and
		// the footer that initViews creates.
		applyPortraitLayout();
		ProgressDialogUtil.show(this,"");
	}

	@Override
	protected void onResume(){
		super.onResume();
		headerView.resumeVideo();
	}

	@Override
	protected void onPause(){
		super.onPause();
		headerView.pauseVideo();
	}

	private void initViews() {
		// Runs first because the header view it creates is added to the list below.
		initHeader();

		initBaseViews();
		initLoadMoreView();
		listView = (ListView) findViewById(R.id.lv_list_view);
		// Header and footers are added before setAdapter, which older ListView versions require.
		// The load-more row sits above the post footer.
		listView.addHeaderView(headerView.getHeaderView());
		footerView = new PostFooterView(this, postId);
		listView.addFooterView(loadMoreView.getView());
		listView.addFooterView(footerView.getFooterView());
		listView.setOnScrollListener(scrollListener);
		listView.setDividerHeight(0);
		commentAdapter = new CommentAdapter(this);
		commentAdapter.setCommentCallback(commentCallback);
		listView.setAdapter(commentAdapter);

		// The input fragment is declared in the layout, so it is found by id rather than added
		// here.
		inputFragment = (PostInputFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_post_input);
		inputFragment.setPostId(postId);

		inputFragment.setOpListener(new PostInputOpListener() {
			@Override
			public void onSend(String emoText) {
				// Nothing is sent until a positive post id is known. The input is cleared before
				// the request, so a failed reply on this path does not restore the text.
				if (postId > 0) {
					inputFragment.setInputText("");
					ProgressDialogUtil.show(PureVideoPostActivity.this,getString(R.string.is_posting));
					AppModel.INSTANCE.postReplyModel().sendReply(postId, -1, 0, emoText);
				}
			}

			@Override
			public void onHideEmojiBoard(boolean needShowKeyboard) {
			}

			@Override
			public void onShowEmojiBoard() {

			}

			@Override
			public void onSetting() {

			}
		});

		rootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
		// Keyboard show and hide events are passed to the input fragment so it can reset or
		// refresh its state.
		rootLayout.setImeListener(new ImeListener() {
			@Override
			public void onShown(boolean emojiShown) {
				inputFragment.resetImageState();
			}

			@Override
			public void onHidden(boolean emojiShown) {
				inputFragment.refreshState();
			}

			@Override
			public void onSwitch(boolean isEmojiShowed) {

			}
		});
		dialogContainer = (RelativeLayout) findViewById(R.id.rl_container_dlg);

	}

	/**
	 * After a delete, an empty adapter switches the header to its empty state, whose click reloads
	 * page 0; otherwise the load-more row shows loading.
	 */
	private CommentCallback commentCallback = new CommentCallback() {

		@Override
		public void removeComment(int id) {
			commentAdapter.removeReply(id);
			ToastUtil.show(PureVideoPostActivity.this,"删除评论成功!");
			if (commentAdapter.getCount() < 1) {
				loadMoreView.hide();
				headerView.showEmpty(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMoreView.showLoading();
						AppModel.INSTANCE.plazaModel().loadPostReplies(postId, 0);
					}
				});
			} else {
				loadMoreView.showLoading();
			}
		}

		@Override
		public void removeCommentFail(int id, String msg) {
			ToastUtil.show(PureVideoPostActivity.this,"删除评论失败!");
		}
	};

	@Override
	public void onLoadMore() {
		// Moves to the next page before requesting it; onReload asks for currentPage again without
		// moving, so a failure on page 3 is retried as page 3.
		currentPage++;
		AppModel.INSTANCE.plazaModel().loadPostReplies(postId, currentPage);
	}

	@Override
	public void onReload() {
		AppModel.INSTANCE.plazaModel().loadPostReplies(postId, currentPage);
	}

	@Override
	public void onLoadMoreClick() {
		currentPage++;
		AppModel.INSTANCE.plazaModel().loadPostReplies(postId, currentPage);
	}

	private void initHeader() {
		headerView = new PureVideoHeaderView(PureVideoPostActivity.this, postId,
				postType);

		headerView.setCollectionCommentListener(new PostHeaderView.CollectionCommentListener() {
			@Override
			public void onCollect() {
			}

			@Override
			public void onComment() {
				inputFragment.showInputMethod();
			}

			@Override
			public void onCollectDetail(String collectId) {
				// A blank or whitespace-only collection id does not open the detail screen.
				if (collectId.trim().equals("")) {
					return;
				}
				Intent intent = new Intent(PureVideoPostActivity.this,
						CollectionDetailActivity.class);
				intent.putExtra(ParamKey.EXTRA_COLLECTION_ID, collectId);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, and Back goes through handleBack instead of the superclass
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the orientation from the current resources; neither branch runs for
		// ORIENTATION_UNDEFINED, which leaves the layout as it was.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyLandscapeLayout();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			applyPortraitLayout();
		}
	}

	private void applyLandscapeLayout() {
		headerView.enterFullScreen();
		inputFragment.hideForLandscape();
		commentAdapter.setLandscape(true);
		loadMoreView.hide();
		footerView.hideFooter();
		headerView.onLandscape();
	}

	private void applyPortraitLayout() {
		headerView.exitFullScreen();
		inputFragment.showForPortrait();
		commentAdapter.setLandscape(false);
		footerView.showFooter();
		headerView.onPortrait();
	}

	// Closes the wifi tip dialog if shown, otherwise leaves the screen
	public void handleBack() {
		if (dialogContainer.getVisibility() == View.VISIBLE) {
			dialogContainer.setVisibility(View.GONE);
		} else {
			// The video is released before finish so playback does not outlive the screen.
			headerView.releaseVideo();
			finish();
		}
	}

	// **********************************PostReplyCallback************
	private boolean isCurrentReply(int postId) {
		// Matches a reply-to-reply result with the reply target currently held by the input
		// fragment; with no target the result is ignored. The parameter receives a reply id.
		PostReply postReply = inputFragment.getReplyTarget();

		return postReply != null && postReply.getId() == postId;
	}

	/**
	 * Inflates the tip into dialogContainer and shows it; both buttons only hide the container, as
	 * handleBack also does while it is visible.
	 */
	public void showWifiTips() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_video_tips,
				null);
		TextView msg = (TextView) view.findViewById(R.id.dialog_msg);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);

		msg.setText(getString(R.string.no_wifi_is_play_));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogContainer.setVisibility(View.GONE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogContainer.setVisibility(View.GONE);
			}
		});

		dialogContainer.addView(view);
		dialogContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostReplySuc(int postId, int currPage, int totalPage,
							   int totalCount, List<PostReply> replyList) {
		// The plaza model reports replies for any post, so results for other post ids are dropped.
		if (postId == this.postId) {
			// An empty page leaves currentPage and the adapter as they were, and updateEmptyState
			// then decides what to show.
			if (replyList.size() > 0) {
				currentPage = currPage;
				headerView.hideEmpty();
				// Pages 0 and 1 replace the list and later pages append; the first request asks
				// for page 0.
				if (currPage <= 1) {
					commentAdapter.setReplies(replyList);
				} else {
					commentAdapter.addReplies(replyList);
				}

				// For example, currPage 3 of totalPage 3 marks the last page, hides the load-more
				// row and sets the footer status to 0.
				if (currPage == totalPage) {
					isLastPage = true;
					loadMoreView.hide();
					footerView.setStatus(0);
				} else {
					loadMoreView.showMore();
				}
			}
			updateEmptyState();
		}
	}

	/**
	 * Shows the header's empty state, whose click reloads page 0, when the adapter has no rows;
	 * otherwise hides it.
	 */
	private void updateEmptyState() {
		if (commentAdapter.getCount() < 1) {
			headerView.showEmpty(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMoreView.showLoading();
					AppModel.INSTANCE.plazaModel().loadPostReplies(postId, 0);
				}
			});
			loadMoreView.hide();
		} else {
			headerView.hideEmpty();
		}
	}

	@Override
	public void onPostReplyFail(int postId, int errCode, String msg) {
		// A failure is shown on the load-more row only when rows already exist; with an empty list
		// nothing changes.
		if (commentAdapter.getCount() > 0) {
			loadMoreView.showFailed();
		}
	}

	@Override
	public void onPostReplyOneReturnSuc(int replyId, PostReply reply) {
		if (isCurrentReply(replyId)) {
			inputFragment.hideSending();
			addReply(reply);
			inputFragment.clearInput();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
		}
	}

	public void addReply(PostReply reply) {
		commentAdapter.insertReply(reply);
	}

	@Override
	public void onPostReplyOneReturnFail(int replyId, int errCode, String msg) {
		if (isCurrentReply(replyId)) {
			inputFragment.hideSending();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_fail));
		}
	}

	@Override
	public void onPostReplyReturnSuc(int postId, PostReply reply) {

		if (this.postId == postId) {
			// Unlike the reply-to-reply path, this does not clear the input, because onSend
			// already cleared it.
			inputFragment.hideSending();
			headerView.hideEmpty();
			addReply(reply);
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
		}
	}

	@Override
	public void onPostReplyReturnFail(int postId, int errCode, String msg) {
		if (this.postId == postId) {
			inputFragment.hideSending();
			ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_fail));
		}
	}

	//**********************************PureVideoPostCallBack
	@Override
	public void onPureVideoPostSuc(int postId, PureVideoPost result) {
		// Closes the dialog that onCreate opened, but only for this activity's post.
		if (postId == this.postId) {
			ProgressDialogUtil.dismiss();
		}
	}

	@Override
	public void onPureVideoPostFail(int errorCode, int postId, String msg) {

	}
}
