/*
 * Provides the bottom input bar of a post page, which switches between a compact comment bar
 * (share, lucky-reply, red-packet and shopping entries) and an editing bar (emoticon toggle, image
 * picker, send area). A send click either hands the text to an attached PostInputOpListener or
 * runs the bar's own path: an optional image upload through the upload model, then submitContent,
 * which replies to the post or to replyTarget through the plaza or comment model depending on
 * commentMode. Results come back through the implemented callback interfaces, most of which
 * compare post ids with getPostId() before clearing the input or restoring the send button. The
 * sending, hasImage and replyTarget fields shared by these paths decide which bar refreshState
 * shows and whether the send area shows a button or a progress bar.
 */
package cn.net.normezo.activity.media.frag;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.media.PostDetailData;
import cn.net.normezo.activity.media.PostInputOpListener;
import cn.net.normezo.activity.media.entity.LuckyMoney;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.activity.media.frag.dialog.LuckyMoneyListDialogFragment;
import cn.net.normezo.activity.media.frag.dialog.ShoppingListDialogFragment;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.activity.post.entity.PostDefaultContent;
import cn.net.normezo.activity.post.entity.PostJewelry;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.common.Constants;
import cn.net.normezo.emo.EmoticonPanelFragment;
import cn.net.normezo.emo.EmoticonSelectListener;
import cn.net.normezo.emo.binder.EmoticonBinderConfig;
import cn.net.normezo.emo.binder.EmoticonInputHelper;
import cn.net.normezo.emo.emoticon.Emoticon2;
import cn.net.normezo.emo.emoticon.big.BigEmoticonFilter;
import cn.net.normezo.emo.emoticon.small.EmoticonFilter;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.emo.keyboard.KeyboardUtil;
import cn.net.normezo.eng.CommentType;
import cn.net.normezo.eng.live.Jewelry3Item;
import cn.net.normezo.eng.plaza.JiuJiePost;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.comment.PostAddCommentCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JiuJiePostDetailCallBack;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.ReportPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.DeletePostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostDefaultContentCallBack;
import cn.net.normezo.notificationframe.callback.post.PostJewelryContentCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.share.ShareDialogListener;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ProgressDialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 *         通用的帖子输入界面
 *         内含表情键盘处理，加入相册、发帖评论等功能
 */
public class PostInputFragment extends BasePageFragment implements EmoticonSelectListener,
												UploadImageCallBack, PostAddCommentCallBack,
												AddPraiseCallBack, DelPraiseCallBack,
												JiuJiePostDetailCallBack, PureVideoPostCallBack,
												QueryPostSetWithCommodityDetailCallback,
												ReportPostCallBack, VideoPostCallBack, DeletePostCallBack,
												PostDefaultContentCallBack, PostJewelryContentCallback,
												PostReplyOneReturnCallback,PostReplyReturnCallBack{

	// 输入框的底部父布局
	private View rootView;
	// 输入框
	private EditText contentEditText;
	// 表情键盘切换按钮
	private ImageButton faceButton;
	// 回退到键盘按钮
	private ImageButton keyboardButton;
	// 添加图片按钮
	private ImageButton addImgButton;
	/**
	 * Receives the picked image: after a pick, addImgAnimator is switched to child 1 and the image
	 * is loaded here, and a tap on this view opens the preview for imagePath.
	 */
	private ImageView replyImageView;

	// 发送按钮
	private Button sendButton;
	// 表情
	private EmoticonPanelFragment emoticonPanel;
	// 当前显示的附加界面
	private Fragment extraFragment;
	// 在表情键盘栏要切换的组件
	private ViewAnimator emoticonKeyboardAnimator;
	/**
	 * Shows child 0 when no image is picked and child 1 after a pick; initViews and resetInput
	 * both return it to child 0.
	 */
	private ViewAnimator addImgAnimator;
	/**
	 * 主线程 handler
	 */
	private Handler mainHandler;
	/**
	 * Hidden while the editing bar shows; a click calls backListener when one is set.
	 */
	private ImageView backButton;
	// 发送按钮父布局
	private FrameLayout rightLayout;
	// 加载中进度条
	private ProgressBar loadingProgressBar;
	/**
	 * Set by the hosting page through setBackListener; while it is null the back click does
	 * nothing.
	 */
	private OnBackClickListener backListener;
	// 帖子数据
	private PostDetailData postData;
	// 当前回复的目标回复，如果 replyTarget 为空，则认为当前输入不是
	// 回复一条帖子回复
	private PostReply replyTarget;
	// 点赞数与是否点赞、默认未点赞
	private int praiseCount = 0;
	/**
	 * Both praise values are loaded in applyPostDetail and then adjusted by the add and delete
	 * praise callbacks.
	 */
	private boolean praised = false;
	// 是否选择了图片
	private boolean hasImage = false;
	// 是否正在发送信息
	private boolean sending = false;
	// 上传图片的地址
	private String imagePath;
	// 上传图片完毕获取到的Url
	private String uploadedImageUrl;
	// 是否显示抽奖按钮
	private boolean luckyReplyVisible = false;
	//当前模式
	private Constants.COMMENT_MODE commentMode = Constants.COMMENT_MODE.DEFAULT;
	//当前评论类型
	private CommentType commentType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater,container,savedState);
		// The layout is inflated without attaching; the root is kept so hideRootView, showRootView
		// and the resume-guarded show and hide methods can toggle the whole bar.
		rootView = inflater.inflate(R.layout.fragment_custom_input, container, false);
		initViews(rootView);
		// isResumed() is false during onCreateView, so this call does nothing; the call in
		// onResume is the one that picks the bar.
		refreshState();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluated on each resume because hasImage or the emoticon panel may have changed
		// while paused, for example after returning from the album.
		refreshState();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public so a hosting activity can forward results it receives. Request code 101 goes to
	 * handleMenuResult. Separately, the result code selects how an image list is read: 203 takes
	 * the first PreViewInfo from the "list" extra, and 501 or 502 take the first ScanImgInfo from
	 * the bundle's "list".
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 101:
				handleMenuResult(data);
				break;
			default:
				break;
		}
		// For result 203, a null or empty list or a null first entry clears the picked image
		// through resetInput; otherwise only imagePath is replaced, and hasImage and the thumbnail
		// stay as they were.
		if (203 == resultCode) {
			ArrayList<PreViewInfo> preViewInfoList = (ArrayList<PreViewInfo>) data.getSerializableExtra("list");
			if (preViewInfoList != null && preViewInfoList.size() > 0 && null != preViewInfoList.get(0)) {
				imagePath = preViewInfoList.get(0).getImg();
			} else {
				resetInput();
			}
		} else if (resultCode == 502 || resultCode == 501) {
			Bundle bundle = data.getExtras();
			if (bundle != null && null != bundle.getSerializable("list")) {
				ArrayList<ScanImgInfo> list = (ArrayList<ScanImgInfo>) bundle.getSerializable("list");
				// Only the first picked image is used. An empty path is stored but leaves the
				// thumbnail and hasImage unchanged. A non-empty one shows the thumbnail and sets
				// hasImage, so refreshState keeps the editing bar.
				if (list.size() > 0) {
					imagePath = list.get(0).getImgPath();
					if (!TextUtils.isEmpty(imagePath)) {
						addImgAnimator.setDisplayedChild(1);
						ImageLoaderUtil.displayImage(imagePath, replyImageView);
						hasImage = true;
					}
				}
			}
		}
	}

	/**
	 * Reads the "result" extra with a default of -1, so a missing value or any value of zero or
	 * below is ignored. 101 collects or uncollects depending on postData.isUserCollected(), 102
	 * reports the post, and 103 asks for delete confirmation; other values do nothing.
	 */
	private void handleMenuResult(Intent data) {
		if (null != data) {
			int menu = data.getIntExtra("result", -1);
			if (menu > 0) {
				switch (menu) {
					case 101://收藏取消
						// postData must have been set by one of the detail callbacks before this
						// menu result arrives, because its collected flag is read here.
						if (postData.isUserCollected()){
							AppModel.INSTANCE.plazaModel().cancelCollectPost(currentPostId);
						}else{
							AppModel.INSTANCE.plazaModel().collectPost(currentPostId);
						}
						break;
					case 102://举报
						AppModel.INSTANCE.plazaModel().reportPost(currentPostId);
						break;
					case 103://删除
						showDeleteDialog();
						break;
				}
			}
		}
	}

	/**
	 * Builds a confirmation dialog with a custom layout. Cancel only dismisses it. Ok dismisses
	 * it, requests deletion of getPostId() and opens a progress dialog that onDeletePostSuc later
	 * dismisses.
	 */
	public void showDeleteDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_post, null);
		dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				AppModel.INSTANCE.postingModel().deletePost(getPostId());
				DialogUtil.INSTANCE.showProgressDialog(getActivity(), getString(R.string.delete_post_ing), true);
			}
		});
		alertDialog.show();
		// The content view is set on the window after show(), because the dialog installs its own
		// layout when it is first shown and would otherwise replace this one.
		Window window = alertDialog.getWindow();
		window.setContentView(dialogView);
	}
	/**
	 * 初始化View
	 */
	private void initViews(View v) {
		// Bound to the main looper whichever thread runs this method.
		mainHandler = new Handler(Looper.getMainLooper());
		faceButton = (ImageButton) v.findViewById(R.id.ib_face);
		keyboardButton = (ImageButton) v.findViewById(R.id.ib_keyboard);
		backButton = (ImageView) v.findViewById(R.id.iv_back);
		emoticonKeyboardAnimator = (ViewAnimator) v.findViewById(R.id.va_emoticon_keyboard);
		addImgButton = (ImageButton) v.findViewById(R.id.ib_add_img);
		replyImageView = (ImageView) v.findViewById(R.id.iv_reply_img);
		addImgAnimator = (ViewAnimator) v.findViewById(R.id.va_add_img);
		luckyMoneyLayout = (FrameLayout) v.findViewById(R.id.fl_lucky_money);
		shoppingLayout = (FrameLayout) v.findViewById(R.id.fl_post_shopping);
		luckyReplyLayout = (RelativeLayout) v.findViewById(R.id.fl_lucky_reply);
		luckyReplyNumView = (TextView) v.findViewById(R.id.tv_lucky_reply_num);
		// The lucky-reply, red-packet and shopping entries start hidden with empty counts;
		// setLuckyReplyCount and updatePostStats reveal them once data exists.
		luckyReplyLayout.setVisibility(View.GONE);
		luckyReplyNumView.setText("");
		shoppingNumView = (TextView) v.findViewById(R.id.tv_shopping_num);
		luckyMoneyNumView = (TextView) v.findViewById(R.id.tv_lucky_money_num);
		shoppingNumView.setVisibility(View.GONE);
		luckyMoneyNumView.setVisibility(View.GONE);
		luckyMoneyLayout.setVisibility(View.GONE);
		shoppingLayout.setVisibility(View.GONE);
		shareButton = (ImageView) v.findViewById(R.id.iv_share);
		contentEditText = (EditText) v.findViewById(R.id.et_content);
		sendButton = (Button) v.findViewById(R.id.btn_send);
		// The send button starts hidden; showInputBar or showCommentBar sets the send area once
		// refreshState runs.
		sendButton.setVisibility(View.GONE);
		addImgAnimator.setDisplayedChild(0);
		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch-down opens the soft keyboard and drops any emoticon panel. Returning
				// false lets the EditText still handle the touch for focus and cursor placement.
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						showKeyboard();
						break;
				}
				return false;
			}
		});
		// Replaces any filters from the layout with a single EmojiLengthFilter of 500 on the
		// content.
		contentEditText.setFilters(new InputFilter[]{new EmojiLengthFilter(500)});
		rightLayout = (FrameLayout) v.findViewById(R.id.fl_right);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.pb_loading_);
		EmoticonBinderConfig emoticonBinderConfig = new EmoticonBinderConfig(
				new EmoticonFilter(EmoticonFilter.IconSize.SMALL),
				new BigEmoticonFilter());
		// Binds emoticon handling to the edit text using small and big emoticon filters.
		new EmoticonInputHelper(contentEditText).bind(emoticonBinderConfig);
		// Every clickable view shares clickListener, a field initialized when the fragment is
		// constructed, which dispatches on the view id.
		shoppingLayout.setOnClickListener(clickListener);
		luckyMoneyLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		faceButton.setOnClickListener(clickListener);
		keyboardButton.setOnClickListener(clickListener);
		addImgButton.setOnClickListener(clickListener);
		replyImageView.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		luckyReplyLayout.setOnClickListener(clickListener);
	}

	/**
	 * Child 1 of emoticonKeyboardAnimator is shown while the panel is up, and showKeyboard and
	 * hideExtraPanel return it to child 0. The panel is created once and reused after that.
	 */
	private void showEmoticonPanel() {
		emoticonKeyboardAnimator.setDisplayedChild(1);
		if (null == emoticonPanel) {
			emoticonPanel = createEmoticonPanel();
		}
		showExtraFragment(emoticonPanel);
	}

	/**
	 * 创建表情面板
	 */
	private EmoticonPanelFragment createEmoticonPanel() {
		EmoticonPanelFragment frag = new EmoticonPanelFragment();
		frag.setOnEmoticonSelectListener(this);
		return frag;
	}

	/**
	 * The soft keyboard is hidden first so it and the panel are not both open; then whatever sits
	 * in fl_extra is replaced. extraFragment records what is shown for isEmoticonShowing and
	 * removeExtraFragment.
	 */
	private void showExtraFragment(Fragment frag) {
		hideKeyboard();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_extra, frag)
				.commit();
		extraFragment = frag;
	}

	/**
	 * Does nothing when no panel is shown, so the repeated calls from showKeyboard, hideExtraPanel
	 * and onPause are harmless.
	 */
	private void removeExtraFragment() {
		if (extraFragment != null) {
			getChildFragmentManager().beginTransaction()
					.remove(extraFragment)
					.commit();
			extraFragment = null;
		}
	}

	/**
	 * Returns the bar to its resting state: the toggle goes back to child 0, the panel is removed
	 * and the keyboard is closed.
	 */
	public void hideExtraPanel() {
		emoticonKeyboardAnimator.setDisplayedChild(0);
		removeExtraFragment();
		hideKeyboard();
	}

	/**
	 * Focus is requested before the keyboard is shown so the input method attaches to
	 * contentEditText; the emoticon panel is removed afterwards.
	 */
	public void showKeyboard() {
		if (contentEditText != null) {
			contentEditText.requestFocus();
		}
		emoticonKeyboardAnimator.setDisplayedChild(0);
		KeyboardUtil.showKeyboard(getActivity(), contentEditText);
		removeExtraFragment();
	}

	public void hideKeyboard() {
		KeyboardUtil.hideKeyboard(getActivity());
	}

	public void setBackListener(OnBackClickListener backListener) {
		this.backListener = backListener;
	}

	public interface OnBackClickListener {
		void onBackClick();
	}

	/**
	 * True only while the child fragment in fl_extra is the emoticon panel; refreshState uses it
	 * to keep the editing bar.
	 */
	public boolean isEmoticonShowing() {
		return extraFragment != null && extraFragment instanceof EmoticonPanelFragment;
	}

	/**
	 * Both visibility methods are guarded by isResumed(), so calls made before onResume or after
	 * onPause are ignored.
	 */
	public void hideWhenResumed() {
		if (isResumed()) {
			rootView.setVisibility(View.GONE);
		}
	}

	public void showWhenResumed() {
		if (isResumed()) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onImeShow. It forces the editing bar and clears hasImage, so the next
	 * refreshState shows the comment bar unless the emoticon panel is up.
	 */
	public void resetImageState() {
		if (isResumed()) {
			showInputBar();
			hasImage = false;
		}
	}

	/**
	 * Picks the bar: the editing bar when the emoticon panel is shown or an image is picked,
	 * otherwise the comment bar, which also drops replyTarget. Nothing happens while not resumed.
	 */
	public void refreshState() {
		if (isResumed()) {
			if (isEmoticonShowing()) {
				showInputBar();
			} else if (hasImage) {
				showInputBar();
			} else {
				showCommentBar();
			}
		}
	}

	/**
	 * 展示图片按钮
	 */
	protected void showInputBar() {
		// The share, back, lucky-reply and red-packet entries are hidden while editing;
		// shoppingLayout keeps whatever updateShoppingCount set.
		shareButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		luckyReplyLayout.setVisibility(View.GONE);
		luckyMoneyLayout.setVisibility(View.GONE);
		emoticonKeyboardAnimator.setVisibility(View.VISIBLE);
		addImgAnimator.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		// The sending flag chooses between progress bar and send button, so switching bars during
		// a request keeps showing progress.
		if (sending) {
			showSendLoading();
		} else {
			showSendButton();
		}
	}

	/**
	 * 显示输入框
	 */
	private void showCommentBar() {
		// shareVisible is true by default and changes only through setShareVisible.
		if(shareVisible){
			shareButton.setVisibility(View.VISIBLE);
		}else{
			shareButton.setVisibility(View.GONE);
		}
		if (luckyReplyVisible) {
			luckyReplyLayout.setVisibility(View.VISIBLE);
		} else {
			luckyReplyLayout.setVisibility(View.GONE);
		}
		emoticonKeyboardAnimator.setVisibility(View.GONE);
		addImgAnimator.setVisibility(View.GONE);
		if (sending) {
			showSendLoading();
		} else {
			showSendButton();
		}
		// Collapsing the bar ends any reply to a reply: the hint returns to the default and
		// replyTarget is cleared, so the next send goes to the post itself.
		contentEditText.setHint(getString(R.string.video_post_hint));
		if (null != replyTarget) {
			replyTarget = null;
		}
		// This runs after showSendButton or showSendLoading, which both make rightLayout visible;
		// this later GONE wins, so the comment bar never shows the send area.
		rightLayout.setVisibility(View.GONE);
	}


	protected ImageView shareButton;
	protected TextView luckyReplyNumView;
	protected RelativeLayout luckyReplyLayout;

	/**
	 * 设置抽奖按钮相关属性
	 *
	 * @param count 抽奖回复数
	 */
	public void setLuckyReplyCount(int count) {
		// Always shows the entry and sets luckyReplyVisible so later showCommentBar calls keep it;
		// the count text changes only once postData is loaded.
		luckyReplyLayout.setVisibility(View.VISIBLE);
		luckyReplyVisible = true;
		if (null != postData) {
			// Worked values: zero or a negative count gives an empty badge, 42 gives "42", and
			// 1500 gives "999+".
			String string = count > 0 ? (count > 999 ? "999+" : "" + count) : "";
			luckyReplyNumView.setText(string);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// With no extra panel, the whole panel state is reset. With one, for example the
		// emoticons, only the keyboard closes, so the panel is still there on return.
		if (null == extraFragment) {
			hideExtraPanel();
		} else {
			hideKeyboard();
		}
	}

	//region 绑定帖子附加数据
	//猜红包，购物袋
	protected TextView luckyMoneyNumView;
	protected TextView shoppingNumView;
	protected FrameLayout shoppingLayout;
	protected FrameLayout luckyMoneyLayout;

	/**
	 * A null or empty list hides the shopping entry; otherwise the badge shows the item count, for
	 * example "3" for three items.
	 */
	public void updateShoppingCount(List<Jewelry3Item> jewelry3Items) {
		if (null == jewelry3Items || jewelry3Items.size() <= 0) {
			shoppingLayout.setVisibility(View.GONE);
			shoppingNumView.setVisibility(View.GONE);
		} else {
			shoppingNumView.setText(String.valueOf(jewelry3Items.size()));
			shoppingLayout.setVisibility(View.VISIBLE);
			shoppingNumView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * result must not be null. The red-packet entry follows the size of getPostLuckyMoney the same
	 * way the shopping entry follows getJ3Item.
	 */
	private void updatePostStats(PostDetailData result) {
		List<LuckyMoney> luckyMoneyList = result.getPostLuckyMoney();
		List<Jewelry3Item> jewelry3Items = result.getJ3Item();
		if (null == luckyMoneyList || luckyMoneyList.size() <= 0) {
			luckyMoneyLayout.setVisibility(View.GONE);
			luckyMoneyNumView.setVisibility(View.GONE);
		} else {
			luckyMoneyLayout.setVisibility(View.VISIBLE);
			luckyMoneyNumView.setText(String.valueOf(luckyMoneyList.size()));
			luckyMoneyNumView.setVisibility(View.VISIBLE);
		}
		updateShoppingCount(jewelry3Items);
	}

	//endregion

	//region 帖子回复界面相关
	public interface OnLuckyReplyClickListener {
		void onLuckyReplyClick();
	}

	/**
	 * 回复一条回复
	 */
	public void replyTo(PostReply reply) {
		// The target is stored before showKeyboard, so submitContent routes the next send to
		// sendReply. The hint names the reply's user until showCommentBar clears the target.
		replyTarget = reply;
		showKeyboard();
		String pattern = getString(R.string.to_some_reply);
		contentEditText.setHint(String.format(pattern, reply.getUsername()));
	}


	public PostReply getReply() {
		return replyTarget;
	}

	//endregion

	//region 分享帖子相关

	public void showShareDialog() {
		// Does nothing until postData is loaded.
		if (null == postData) {
			return;
		}
		String shareImg = postData.getShareImg();
		ShareIntentData data = new ShareIntentData(postData.getShareId(), true, postData.isUserCollected(),
				postData.getShareTitle(), shareImg, postData.getShareType());
		data.setSubTitle(postData.getShareDetail());
		int uid = LoginChecker.getUid();
		// Delete is offered only to a logged-in user whose uid matches the post's uid; its click
		// opens the same confirmation as the menu.
		data.setShowDelete(LoginChecker.isLoggedIn() && postData.getUid() == uid);
		ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
		shareDialogFragment.setListener(new ShareDialogListener() {
			@Override
			public void onDeleteClick() {
				showDeleteDialog();
			}

			@Override
			public void onCollectClick() {

			}

			@Override
			public void onReportClick() {

			}
		});
		Bundle args = new Bundle();
		args.putSerializable("share_intent_info", data);
		shareDialogFragment.setArguments(args);
		// The new fragment's toString() is used as its tag.
		shareDialogFragment.show(getChildFragmentManager(), shareDialogFragment.toString());
	}

	//endregion

	//region 视频帖子输入区相关

	private void sendPost() {
		// Only the text is checked: an empty text stops sending with a toast even when an image
		// was already uploaded.
		String content = contentEditText.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			showSendLoading();
			// A missing upload URL is replaced by an empty string, so the model is never given
			// null.
			if (null == uploadedImageUrl) {
				uploadedImageUrl = "";
			}
			// DEFAULT mode replies through the plaza model. Any other mode adds a comment of
			// commentType, passing 0 where sendReply passes the target reply id.
			if(commentMode == Constants.COMMENT_MODE.DEFAULT){
				AppModel.INSTANCE.plazaModel().replyPost(currentPostId, content, uploadedImageUrl);
			}else{
				AppModel.INSTANCE.commentModel().addComment(commentType,currentPostId,0,content, uploadedImageUrl);
			}
		} else {//文字不能为空
			sending = false;
			showSendButton();
			ToastUtil.show(getActivity().getApplication(), getString(R.string.video_post_is_empty));
		}
	}

	private void showSendButton() {
		rightLayout.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.GONE);
	}

	private void sendReply() {
		String replyContent = contentEditText.getText().toString();
		// Needs both text and replyTarget. If the target was cleared in the meantime, the send is
		// refused with the same empty-text toast.
		if (!TextUtils.isEmpty(replyContent) && null != replyTarget) {
			showSendLoading();
			if (null == uploadedImageUrl) {
				uploadedImageUrl = "";
			}
			// Uses the same mode split as sendPost. In comment mode both the post id and the
			// target reply id are sent; in plaza mode only the reply id is sent.
			if(commentMode == Constants.COMMENT_MODE.DEFAULT){
				AppModel.INSTANCE.plazaModel().replyPostReply(replyTarget.getId(), replyContent, uploadedImageUrl);
			}else{
				AppModel.INSTANCE.commentModel().addComment(commentType,currentPostId,replyTarget.getId(),replyContent, uploadedImageUrl);
			}
		} else {
			sending = false;
			showSendButton();
			ToastUtil.show(getActivity().getApplication(), getString(R.string.video_post_is_empty));
		}
	}

	/**
	 * 视频帖子请求成功时回调
	 */
	@Override
	public void onVideoPostSuc(int postId, MediaVideoEntity media) {
		// The entity is passed straight on; applyPostDetail checks the id itself.
		applyPostDetail(media);
	}

	public void applyPostDetail(PostDetailData postData) {
		if (null != postData) {
			// Data for another post is ignored: the detail's share id must equal getPostId(). On a
			// match it replaces postData, refreshes the badges and loads the praise count and
			// state.
			if (postData.getShareId() == getPostId()) {
				this.postData = postData;
				updatePostStats(this.postData);
				praiseCount = this.postData.getUserUpsCount();
				praised = this.postData.isUped();
			}
		}
	}

	@Override
	public void onVideoPostFail(int postId, int error, String msg) {
	}

	/**
	 * 普通视频帖子请求成功时回调
	 */
	@Override
	public void onPureVideoPostSuc(int postId, PureVideoPost videoPost) {
		if (postId == getPostId()) {
			applyPostDetail(videoPost);
		}
	}

	@Override
	public void onPureVideoPostFail(int postId, int error, String msg) {
	}

	/**
	 * 添加视频点赞成功
	 *
	 * @param postId 视频和帖子ONLY_ID
	 */
	@Override
	public void onAddPraiseSuc(int postId) {
		if (postId == getPostId()) {
			// The praised flag guards the counter, so a repeated success does not count twice. For
			// example, 10 unpraised becomes 11 praised, and a second call leaves 11.
			if (!praised) {
				praised = true;
				praiseCount++;
			}
		}
	}

	/**
	 * 添加视频点赞失败
	 *
	 * @param postId 视频和帖子ONLY_ID
	 */
	@Override
	public void onAddPraiseFail(int postId, int errno, String msg) {
		if (postId == getPostId()) {
			ToastUtil.show(getActivity().getApplication(), msg);
		}
	}

	/**
	 * 视频点赞删除成功
	 *
	 * @param postId 视频和帖子ONLY_ID
	 */
	@Override
	public void onDelPraiseSuc(int postId) {
		if (postId == getPostId()) {
			// Mirrors onAddPraiseSuc: the count is decremented only when the post is currently
			// praised.
			if (praised) {
				praised = false;
				praiseCount--;
			}
		}
	}

	/**
	 * 视频点赞删除失败
	 *
	 * @param postId 视频和帖子ONLY_ID
	 */
	@Override
	public void onDelPraiseFail(int postId, int errno, String msg) {
		if (postId == getPostId()) {
			ToastUtil.show(getActivity().getApplication(), msg);
		}
	}

	// endregion

	// region 表情键盘控件与组件相关
	@Override
	public void onEmoticonSelected(Emoticon2 emoticon) {
		// Inserts at the cursor when it lies inside the text; a cursor at the end (equal to the
		// length) or no selection (-1) appends. For example, "abc" with the cursor at 1 gives "a",
		// then the emoticon, then "bc".
		int selectionStart = contentEditText.getSelectionStart();
		Editable editable = contentEditText.getEditableText();
		if (editable != null) {
			if (selectionStart >= 0 && selectionStart < editable.length()) {
				editable.insert(selectionStart, emoticon.getText());
			} else {
				editable.append(emoticon.getText());
			}
		}
	}

	@Override
	public void onPostReplyOneReturnSuc(int postId, PostReply entity) {
		// Runs for any post id: the text, reply target and image are cleared and the panel is
		// closed.
		sending = false;
		contentEditText.setText("");
		if (null != replyTarget) {
			replyTarget = null;
		}
		resetInput();
		hideExtraPanel();
	}

	@Override
	public void onPostReplyOneReturnFail(int postId, int err, String msg) {
		if (currentPostId == getPostId()) {
			sending = false;
			showSendButton();
			ToastUtil.show(getActivity().getApplication(), getString(R.string.post_reply_one_fail));
		}
	}

	@Override
	public void onPostReplyReturnSuc(int postId, PostReply entity) {
		// Only a response for this page's post resets the input. sending is cleared so the next
		// refreshState shows the send button rather than progress.
		if (postId == getPostId()) {
			sending = false;
			contentEditText.setText("");
			resetInput();
			hideExtraPanel();
		}
	}

	/**
	 * Clears both the local path and the uploaded URL, so a later send neither uploads nor reuses
	 * the old image, and returns addImgAnimator to child 0; hasImage is left as it is.
	 */
	private void resetInput() {
		imagePath = "";
		uploadedImageUrl = "";
		addImgAnimator.setDisplayedChild(0);
	}

	@Override
	public void onPostReplyReturnFail(int postId, int err, String msg) {
		if (postId == getPostId()) {
			sending = false;
			showSendButton();
			ToastUtil.show(getActivity().getApplication(), getString(R.string.post_reply_fail));
		}
	}

	@Override
	public void onUploadImgFinish(String imgPath, String url, int postId) {
		// Matching by path ignores an upload that finishes for an earlier image. The URL is stored
		// before submitContent reads it.
		if (imgPath.equals(imagePath)) {
			uploadedImageUrl = url;
			submitContent();
		}
	}


	@Override
	public void onUploadImgFail(String imgPath, int errorCode) {
		// Uses the same path match. The send is abandoned; pressing send again uploads imagePath
		// anew.
		if (imgPath.equals(this.imagePath)) {
			sending = false;
			showSendButton();
			ToastUtil.show(getActivity().getApplication(), getString(R.string.upload_fail_try_again), 0);
		}
	}

	@Override
	public void onUploadImgProgress(String imgPath, int progress, int postId) {
	}


	@Override
	public void onDeletePostSuc() {
		// Closes the progress dialog opened by the delete confirmation.
		DialogUtil.INSTANCE.dismissDialog();
	}

	@Override
	public void onDeletePostFail() {
	}

	private void showSendLoading() {
		rightLayout.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Public reset for the host; showSendButton already makes rightLayout visible again.
	 */
	public void cancelSending() {
		sending = false;
		rightLayout.setVisibility(View.VISIBLE);
		showSendButton();
	}

	/**
	 * The route depends only on replyTarget: null replies to the post, otherwise the send replies
	 * to that reply.
	 */
	private void submitContent() {
		if (null == replyTarget) {
			sendPost();
		} else {
			sendReply();
		}
	}

	@Override
	public void onReportPostSuc(int postId) {
		ToastUtil.show(this.getActivity().getApplicationContext(), "举报帖子成功");
	}

	@Override
	public void onReportPostFail(int postId, String msg) {
		ToastUtil.show(this.getActivity().getApplicationContext(), msg + postId);
	}

	@Override
	public void onDefaultContentSuc(int code, int postId, PostDefaultContent defaultContent) {
		// The code argument, not postId, is compared with getPostId(). postData is set whenever it
		// matches; applyPostDetail then refreshes the stats again and loads the praise state only
		// if the share id also matches.
		if (getPostId() == code) {
			postData = defaultContent;
			if (null != postData) {
				updatePostStats(postData);
				applyPostDetail(postData);
			}
		}
	}

	@Override
	public void onDefaultContentFail(int errorCode, String msg) {
	}

	@Override
	public void onJewelryListSuc(int code, int postId, PostJewelry postJewelry) {
		if (getPostId() == code) {
			postData = postJewelry;
			if (null != postData) {
				updatePostStats(postData);
				applyPostDetail(postData);
			}
		}
	}

	@Override
	public void onJewelryListFail(int errorCode, String msg) {
	}

	@Override
	public void onJiuJiePostDetailSuc(int code, JiuJiePost jiuJiePost) {
		if (getPostId() == code) {
			postData = jiuJiePost;
			if (null != postData) {
				updatePostStats(postData);
				applyPostDetail(postData);
			}
		}
	}

	@Override
	public void onJiuJiePostDetailFail(int code, int errorCode, String msg) {
	}

	public void hideRootView() {
		rootView.setVisibility(View.GONE);
	}

	public void showRootView() {
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id; ids that match no branch are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.iv_back) {
				if (backListener != null) {
					backListener.onBackClick();
				}
			} else if (i == R.id.btn_send) {
				// Login is checked before anything else, and the panel is closed before leaving
				// for the login screen.
				if (!LoginChecker.isLoggedIn()) {
					hideExtraPanel();
					Navigator.toLogin(getActivity());
				} else if (opListener != null) {
					opListener.onSend(contentEditText.getText().toString());
				} else {
					sending = true;
					showSendLoading();
					// With a picked image the upload runs first; onUploadImgFinish then calls
					// submitContent with the returned URL.
					if (TextUtils.isEmpty(imagePath)) {
						submitContent();
					} else {
						AppModel.INSTANCE.uploadModel().uploadImage(imagePath, 0, UploadModel.OssTypes.POST);
					}
				}
			} else if (i == R.id.ib_face) {
				showEmoticonPanel();
			} else if (i == R.id.ib_keyboard) {
				showKeyboard();
			} else if (i == R.id.ib_add_img) {
				// The fragment itself is passed, so the album's result returns to this fragment's
				// onActivityResult.
				Navigator.toAlbum(PostInputFragment.this, 1, 3, 100);
			} else if (i == R.id.iv_reply_img) {
				// Builds the preview list from the single stored path; its result comes back
				// through onActivityResult.
				ArrayList<PreViewInfo> preList = ScreenUtil.toPreViewInfoList(imagePath);

				Navigator.toImagePreview(PostInputFragment.this, 1, preList, 0);
			} else if (i == R.id.iv_share) {
				showShareDialog();
			} else if (i == R.id.fl_post_shopping) {
				final ShoppingListDialogFragment frag = new ShoppingListDialogFragment();
				Bundle bundle = new Bundle();
				// postData must be loaded. The list is cast to ArrayList so it can be put into the
				// Bundle as a Serializable.
				bundle.putSerializable("j3_item_list", (ArrayList<Jewelry3Item>) postData.getJ3Item());
				frag.setArguments(bundle);
				frag.show(getChildFragmentManager(), frag.toString());
			} else if (i == R.id.fl_lucky_money) {
				if (LoginChecker.isLoggedIn()) {
					LuckyMoneyListDialogFragment dialogFragment = new LuckyMoneyListDialogFragment();
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("lucky_money_list", (ArrayList<LuckyMoney>) postData.getPostLuckyMoney());
					dialogFragment.setArguments(bundle2);
					dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
				} else {
					Navigator.toLogin(getActivity());
				}

			} else if (i == R.id.fl_lucky_reply) {
				// Does nothing until both the post data and a listener exist.
				if (null != postData && null != luckyReplyListener) {
					luckyReplyListener.onLuckyReplyClick();
				}
			}
		}
	};


	@Override
	public void onPostAddCommentSuc(int code) {
		// Compares currentPostId, not the callback's code, with getPostId().
		if (currentPostId == getPostId()) {
			sending = false;
			contentEditText.setText("");
			resetInput();
			hideExtraPanel();
		}
	}

	@Override
	public void onPostAddCommentFail(int postId, String msg) {

	}

	@Override
	public void onQueryPostSetWithCommodityDetailSuc(int code, PostSetDetail postSetDetail) {
		// Passed on to applyPostDetail, which checks the share id.
		applyPostDetail(postSetDetail);
	}

	@Override
	public void onQueryPostSetWithCommodityDetailFail(int code, int errorCode, String msg) {

	}

	/**
	 * Read by showCommentBar; because it is true by default, the share button shows unless
	 * setShareVisible(false) is called first.
	 */
	private boolean shareVisible = true;

	/**
	 * DEFAULT makes sendPost and sendReply use the plaza model; any other mode uses the comment
	 * model with commentType, so commentType should be set as well.
	 */
	public void setCommentMode(Constants.COMMENT_MODE mode) {
		this.commentMode = mode;
	}

	public void setShareVisible(boolean shareVisible) {
		this.shareVisible = shareVisible;
	}

	public void setLuckyReplyVisibility(int visibility){
		luckyReplyLayout.setVisibility(visibility);
	}

	public void setCommentType(CommentType commentType){
		this.commentType = commentType;
	}

	private OnLuckyReplyClickListener luckyReplyListener;

	public void setLuckyReplyListener(OnLuckyReplyClickListener luckyReplyListener) {
		this.luckyReplyListener = luckyReplyListener;
	}

	/**
	 * When set, it takes over the send button and the bar's own sending path is skipped.
	 */
	private PostInputOpListener opListener;

	/** The page sends the text itself (onSend) instead of the bar. */
	public void setOpListener(PostInputOpListener opListener) {
		this.opListener = opListener;
	}

	public void setInputText(String text) {
		contentEditText.setText(text);
	}

	/**
	 * Clears the text and the image state; replyTarget is kept.
	 */
	public void clearInput() {
		contentEditText.setText("");
		resetInput();
	}

	public PostReply getReplyTarget() {
		return replyTarget;
	}

	/** The sending is over: the send button again, the page's progress dialog closed. */
	public void hideSending() {
		// cancelSending restores the send button, and ProgressDialogUtil closes the page's dialog.
		cancelSending();
		ProgressDialogUtil.dismiss();
	}

	public void showInputMethod() {
		showKeyboard();
	}

	public void hideForLandscape() {
		hideWhenResumed();
	}

	public void showForPortrait() {
		showWhenResumed();
	}

	/** Same as resetImageState / refreshState, for the keyboard shown or hidden. */
	public void onImeShow() {
		// onImeShow forces the editing bar, while onImeHide recomputes the bar from the current
		// state.
		resetImageState();
	}

	public void onImeHide() {
		refreshState();
	}

	/** The lucky-reply entry (hidden while the replies page it opens is showing). */
	public void setInputVisibility(int visibility) {
		setLuckyReplyVisibility(visibility);
	}

	/** A post set: its lucky-reply entry (its replies page) and counts. */
	public void setPostSetDetail(PostSetDetail detail) {
		// Unlike applyPostDetail, this sets postData without comparing ids, and it also shows the
		// lucky-reply entry with the set's count.
		postData = detail;
		updatePostStats(detail);
		setLuckyReplyCount(detail.getLuckyReplyCount());
	}

	/**
	 * Delegates to applyPostDetail, so a detail for another post is ignored.
	 */
	public void setPostInfo(PostDetailData postInfo) {
		applyPostDetail(postInfo);
	}


}
