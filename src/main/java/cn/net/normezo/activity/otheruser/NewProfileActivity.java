/*
 * Shows another user's profile. onCreate reads the user id extra and sets up the title bar, the
 * follow and message buttons and three tabs. Every onResumeFragments requests the user info, and
 * its result fills in the avatar, name, level, follow state and tab counts. Each tab creates its
 * posts, casket or fans fragment the first time it is chosen and then switches the container to
 * it. The following flag, set by bindProfile and by the follow and unfollow callbacks, decides
 * whether the follow button follows or unfollows.
 */
package cn.net.normezo.activity.otheruser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.activity.otheruser.entity.UserPostsResult;
import cn.net.normezo.activity.zone2.PostFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoCallBack;
import cn.net.normezo.notificationframe.callback.user.UserPostListCallBack;
import cn.net.normezo.ui.StickyLayout;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ProgressDialogUtil;

public class NewProfileActivity extends BaseActivity implements
		DelFollowCallBack, FollowCallBack, UserInfoCallBack, UserPostListCallBack {
	private Title titleBar;
	private ImageView headImage;

	private TextView userNameView;
	private ImageView levelImage;

	private TextView followButton;
	private TextView sendMsgButton;

	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;

	private View tab1Indicator;
	private View tab2Indicator;
	private View tab3Indicator;

	private PostFragment postsFragment;
	private UserCasketFragment casketFragment;
	private FansFragment fansFragment;

	StickyLayout stickyLayout;

	int userId;
	boolean following;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_profile);

		// A missing extra leaves userId at 0.
		userId = getIntent().getIntExtra("userId", 0);
		initViews();
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();

		// Runs on each resume, so the profile and follow state are refreshed when the user returns
		// to this screen.
		AppModel.INSTANCE.userModel().requestUserInfo(userId);
	}

	private void initViews() {
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);

		headImage = (ImageView) findViewById(R.id.iv_head);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		levelImage = (ImageView) findViewById(R.id.tv_level);

		followButton = (TextView) findViewById(R.id.tv_follow);
		sendMsgButton = (TextView) findViewById(R.id.tv_send_msg);

		followButton.setOnClickListener(clickListener);
		sendMsgButton.setOnClickListener(clickListener);

		initTitleBar();
		initTabs();
	}

	private void initTitleBar() {
		titleBar = (Title) findViewById(R.id.view_title_);
		titleBar.setBackBtnRes(R.drawable.ic_backup);
		titleBar.setBackUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setbackground(R.color.head_red_);
		titleBar.setNextVisible(View.INVISIBLE);
		titleBar.setTitleText("", Color.BLACK);
		titleBar.setBottomLineGone();
		// Scrolls the first fragment created in the order posts, casket, fans; initTabs always
		// creates postsFragment, so from then on this scrolls the posts list.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (postsFragment != null) {
					postsFragment.scrollToTop();
				} else if (casketFragment != null) {
					casketFragment.scrollToTop();
				} else if (fansFragment != null) {
					fansFragment.scrollToTop();
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_follow:
				// The progress dialog opened here is closed by the matching success callback or by
				// either failure callback.
				if (following) {
					AppModel.INSTANCE.userModel().delFollow(userId);
					ProgressDialogUtil.showLoading(NewProfileActivity.this, getString(R.string.is_cancelng_follow));
				} else {
					AppModel.INSTANCE.userModel().follow(userId);
					ProgressDialogUtil.showLoading(NewProfileActivity.this, getString(R.string.is_following));
				}
				break;
			case R.id.tv_send_msg:
				UserInfo userInfo  = new UserInfo() ;
				userInfo.setUserId(userId);
				userInfo.setUserName(userNameView.getText().toString());
				// Uses the tag set on headImage by bindProfile's image loader; before the profile
				// loads there may be none.
				userInfo.setUserImg(headImage.getTag() != null ? headImage.getTag().toString() : null);
				Navigator.openChat(NewProfileActivity.this, userInfo.getUserId(), userInfo.getUserName());
				break;
			}
		}
	};

	public void initTabs() {
		View tab1 = findViewById(R.id.ll_tab1);
		tab1Indicator = findViewById(R.id.tab1_sel);
		tab1Text = (TextView) findViewById(R.id.tv_tab_name1);
		tab1Text.setText(getString(R.string.post_whit_num));

		View tab2 = findViewById(R.id.ll_tab2);
		tab2Indicator = findViewById(R.id.tab2_sel);
		tab2Text = (TextView) findViewById(R.id.tv_tab_name2);
		tab2Text.setText(getString(R.string.casket_with_num));

		View tab3 = findViewById(R.id.ll_tab3);
		tab3Indicator = findViewById(R.id.tab3_sel);
		tab3Text = (TextView) findViewById(R.id.tv_tab_name3);
		tab3Text.setText(getString(R.string.fans_with_num));

		// Each tab consumes all of its touches and switches only on ACTION_UP, so a cancelled
		// gesture does not change tabs.
		tab1.setOnTouchListener(touchListener);
		tab2.setOnTouchListener(touchListener);
		tab3.setOnTouchListener(touchListener);

		// Starts on the posts tab, which also creates postsFragment.
		selectTab(tab1);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				selectTab(v);
			}
			return true;
		}
	};

	// Highlights the touched tab and shows its fragment; false if the view is no tab
	private boolean selectTab(View v) {
		boolean selected = true;
		switch (v.getId()) {
		case R.id.ll_tab1:
			tab1Indicator.setVisibility(View.VISIBLE);
			tab2Indicator.setVisibility(View.INVISIBLE);
			tab3Indicator.setVisibility(View.INVISIBLE);

			tab1Text.setTextColor(getResources().getColor(R.color.tab_sel_color));
			tab2Text.setTextColor(getResources().getColor(R.color.black_222222));
			tab3Text.setTextColor(getResources().getColor(R.color.black_222222));

			// Fragments are created once and reused, so a tab keeps its fragment instance across
			// switches.
			if (postsFragment == null) {
				postsFragment = new PostFragment();
				postsFragment.setUserId(userId);
			}
			switchFragment(postsFragment, R.id.fl_container);
			break;
		case R.id.ll_tab2:
			tab1Indicator.setVisibility(View.INVISIBLE);
			tab2Indicator.setVisibility(View.VISIBLE);
			tab3Indicator.setVisibility(View.INVISIBLE);

			tab1Text.setTextColor(getResources().getColor(R.color.black_222222));
			tab2Text.setTextColor(getResources().getColor(R.color.tab_sel_color));
			tab3Text.setTextColor(getResources().getColor(R.color.black_222222));

			if (casketFragment == null) {
				casketFragment = new UserCasketFragment();
				casketFragment.setUserId(userId);
				// The casket fragment gets the name shown at creation time; if the tab is opened
				// before the profile loads, it gets whatever the name view holds then.
				casketFragment.setUserName(userNameView.getText().toString());
			}
			switchFragment(casketFragment, R.id.fl_container);
			break;
		case R.id.ll_tab3:
			tab1Indicator.setVisibility(View.INVISIBLE);
			tab2Indicator.setVisibility(View.INVISIBLE);
			tab3Indicator.setVisibility(View.VISIBLE);

			tab1Text.setTextColor(getResources().getColor(R.color.black_222222));
			tab2Text.setTextColor(getResources().getColor(R.color.black_222222));
			tab3Text.setTextColor(getResources().getColor(R.color.tab_sel_color));

			if (fansFragment == null) {
				fansFragment = new FansFragment();
				fansFragment.setUserId(userId);
			}
			switchFragment(fansFragment, R.id.fl_container);
			break;
		default:
			selected = false;
			break;
		}

		return selected;
	}

	private void bindProfile(UserInfo userInfo) {
		ImageLoaderUtil.displayImage(headImage, userInfo.getAvatar(), ImageLoaderUtil.LoadMode.PORTRAIT);
		userNameView.setText(userInfo.getUserName());
		levelImage.setVisibility(View.VISIBLE);
		levelImage.setImageDrawable(ScreenUtil.getLevelDrawable(this, userInfo.getLevel()));

		// A followable user gets the follow button and a half-rounded message button; otherwise
		// the follow button is removed and the message button is fully rounded.
		if (userInfo.canFollow()) {
			followButton.setVisibility(View.VISIBLE);
			sendMsgButton.setBackgroundResource(R.drawable.selector_btn_right_rounded_half);

			if (userInfo.isFollowed()) {
				following = true;
				followButton.setText(getString(R.string.unfollows));
			} else {
				following = false;
				followButton.setText(getString(R.string.follows));
			}
		} else {
			followButton.setVisibility(View.GONE);
			sendMsgButton.setBackgroundResource(R.drawable.selector_btn_rounded);
		}

		// The fans label gets the count with a trailing space; for example, 12 fans gives the
		// label, " 12 ".
		tab3Text.setText(getString(R.string.fans_with_num) + " " + userInfo.getFansCount() + " ");
		String count = "";
		// The casket count appears only when positive: 5 gives the label plus " 5", and 0 leaves
		// the label followed by a single space.
		if (userInfo.getCasketCount() > 0)
			count += userInfo.getCasketCount();
		tab2Text.setText(getString(R.string.casket_with_num) + " " + count);
	}

	// UserInfoCallBack
	@Override
	public void onUserInfoCallBackSuc(int userId, UserInfo userInfo) {
		// Binds without comparing userId, unlike the follow and post-list callbacks.
		bindProfile(userInfo);
	}

	@Override
	public void onUserInfoCallBackFail(int retCode, String msg) {
	}

	@Override
	public void delFollowSuc(int followingId) {
		// Follow results for other users are ignored, and their dialog is left open here.
		if (followingId == userId) {
			following = false;
			followButton.setText(getString(R.string.follows));
			ProgressDialogUtil.dismiss();
		}
	}

	@Override
	public void delFollowFail(int error, String msg) {
		// A failure closes the dialog whatever the id, shows the server message and leaves
		// following unchanged.
		ProgressDialogUtil.dismiss();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void followSuc(int followingId) {
		if (followingId == userId) {
			following = true;
			followButton.setText(getString(R.string.unfollows));
			ProgressDialogUtil.dismiss();
		}
	}

	@Override
	public void followFail(int error, String msg) {
		ProgressDialogUtil.dismiss();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUserPostListSuc(int targetUserId, UserPostsResult result) {
		if (userId == targetUserId) {
			// For example, 7 posts give the posts label followed by " 7 ".
			tab1Text.setText(getString(R.string.post_whit_num) + " " + result.getTotalCount() + " ");
		}
	}

	@Override
	public void onUserPostListFail(int ret, String msg) {
	}
}
