/*
 * Shows one stylist's profile: header figures, a follow button and a three-tab pager holding the
 * info, the user page and the stylist's posts. onCreate reads the index, userId and stylistId
 * extras, binds the views and requests the detail. The pager is built only after
 * onGetStylistDetailSuc returns data for this stylistId. The follow button acts through AppModel,
 * and the follow callbacks update followState and the button text. A radio group and a sliding
 * cursor track the pager through currentIndex.
 */
package cn.net.normezo.activity.collocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.StylistPagerAdapter;
import cn.net.normezo.activity.collocation.entity.StylistDetail;
import cn.net.normezo.activity.otheruser.OtherUserFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.net.NetworkUtil;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.notificationframe.callback.user.GetStylistDetailCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;

/**
 * Activity use for show stylist details.
 */
public class StylistNewDetailsActivity extends BaseActivity implements DelFollowCallBack, FollowCallBack,GetStylistDetailCallBack{

	private ViewPager introPager;
	private RadioGroup navGroup;
	private ImageView avatarView;
	private ImageView cursor;		// 导航tab下的指示条
	private LoadEmptyFailView loadView;
	private TextView nameView;
	private Button followButton;
	private TextView answerCountView;
	private TextView scoreView;
	private TextView fansCountView;

	/**
	 * The stylist as a user: the target of follow and unfollow and the argument for the second
	 * page; follow callbacks for other ids are ignored.
	 */
	private int userId;
	/**
	 * "N" means not followed, and any other value counts as followed; the field is null until the
	 * detail is bound.
	 */
	private String followState;

	private int screenWidth;
	private int tabWidth;
	/**
	 * Starts as the "index" extra, default 0, and then holds the last selected page.
	 */
	private int currentIndex;
	private final String className = StylistNewDetailsActivity.class.getSimpleName();
	private ArrayList<Class<?>> pageClasses;
	private final int tabCount = 3;	// 导航tab个数三个
	private Title title;
	private Context context;
	private View contentArea;
	private String avatarUrl;
	/**
	 * Key for the detail request and the filter applied to its success callback; it is also passed
	 * to the posts page as masterId.
	 */
	private int stylistId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_stylist_new_details);
		context = this;
		currentIndex = getIntent().getIntExtra("index", 0);
		screenWidth = ScreenUtil.getScreenWidth();
		// Three tabs share the width, e.g. 1080 / 3 = 360 pixels each.
		tabWidth = screenWidth / tabCount;
		userId = getIntent().getIntExtra("userId", 0);
		stylistId = getIntent().getIntExtra("stylistId", 0);
		initAll();
	}

	private void initAll() {
		bindViews();
		initListeners();
	}
	
	private void bindViews() {
		cursor = (ImageView)findViewById(R.id.cursor);
		navGroup = (RadioGroup)findViewById(R.id.stylistNav);
		introPager = (ViewPager)findViewById(R.id.stylistIntroPager);
		avatarView = (ImageView)findViewById(R.id.stylistImg);
		nameView = (TextView)findViewById(R.id.stylistName);
		followButton = (Button)findViewById(R.id.followBtn);
		answerCountView = (TextView)findViewById(R.id.answerCount);
		scoreView = (TextView)findViewById(R.id.scoreCount);
		fansCountView = (TextView)findViewById(R.id.fansesCount);
		loadView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
		contentArea = findViewById(R.id.contentArea);
	}
	
	private void initListeners() {
		navGroup.setOnCheckedChangeListener(new NavCheckListener());
		setCursorWidth(tabWidth);
		followButton.setOnClickListener(new FollowClickListener());
		// Retry from the failure view shows loading again and repeats the request.
		loadView.init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView.showLoadingView();
				loadDetail();
			}
		},"");
		initTitle();
		// The pager has no adapter until the detail arrives, because setupPager runs only from the
		// success callback.
		loadView.showLoadingView();
		// The pager will start after load detail.
		loadDetail();
	}
	

	private void initTitle() {
		title = (Title) findViewById(R.id.view_title);
		title.initTitle(this);
		title.setVerson_190_ui();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes an unfollow confirmation dialog that may still be showing when the screen goes
		// away.
		DialogUtil.INSTANCE.dismissDialog();
	}

	class FollowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// With no network the tap does nothing.
			if (!NetworkUtil.isNetworkAvailable())return ;

			if (!LoginChecker.isLoggedIn()) {
				Navigator.toLogin(StylistNewDetailsActivity.this);
			} else {
				// Following happens at once; unfollowing first asks for confirmation in a dialog.
				if (followState.equals("N")) {
					AppModel.INSTANCE.userModel().follow(userId);
				} else {
					DialogUtil.INSTANCE.showCustomDialog(StylistNewDetailsActivity.this,
							getString(R.string.whether_confirm_to_del_follow),
							true, new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									DialogUtil.INSTANCE.dismissDialog();
									AppModel.INSTANCE.userModel().delFollow(userId);
								}
							});
				}
			}
		}
	}
	
	/**
	 * Set the cursor width to the tab's width.
	 */
	private void setCursorWidth(int w){
		if (w != cursor.getWidth()){
			ViewGroup.LayoutParams params = cursor.getLayoutParams();
			params.width = w;
			cursor.setLayoutParams(params);
		}
	}


	@SuppressLint("NewApi")
	private void loadDetail(){
		// With no network the failure view shows without any request; otherwise the result returns
		// through onGetStylistDetailSuc or onGetStylistDetailFail.
		if(!NetworkUtil.isNetworkAvailable()){
			loadView.showFailedView();
		}else{
			AppModel.INSTANCE.userModel().getStylistDetail(stylistId);
		}
	}
	
	@SuppressLint("NewApi")
	private void moveCursorTo(int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cursor.setTranslationX(tabWidth * id);
		}
	}

	/**
	 * 根据用户是否关注达人更新关注文字
	 */
	private void refreshFollowButton(){
		if (followState.equals("N")){
			followButton.setText(getString(R.string.findfriend_user_follow));
		}else{
			followButton.setText(getString(R.string.findfriend_user_followed));
		}
	}

	@Override
	public void onGetStylistDetailSuc(int stylistId, StylistDetail detail) {
		// Drops responses for another stylist and null details, leaving the loading view as it is.
		if (stylistId != this.stylistId || detail == null) return;
		loadView.hideAllView();
		contentArea.setVisibility(View.VISIBLE);
		bindDetail(detail);
		setupPager(detail);
	}

	private void setupPager(StylistDetail detail){
		// The bundles and page classes are index-aligned: entry i of datas holds the arguments for
		// entry i of pageClasses.
		ArrayList<Bundle> datas = new ArrayList<Bundle>();

		Bundle b = new Bundle();
		b.putString("resume", detail.getResume());
		b.putString("service", detail.getService());
		b.putStringArrayList("tags", (ArrayList<String>)detail.getTags());
		datas.add(b);
		b = new Bundle();
		b.putInt("userId", userId);
		datas.add(b);
		b = new Bundle();
		b.putInt("masterId", this.stylistId);
		datas.add(b);
		pageClasses = new ArrayList<Class<?>>(tabCount);
		pageClasses.add(StylistInfoFragment.class);
		pageClasses.add(OtherUserFragment.class);
		pageClasses.add(StylistPostsFragment.class);

		introPager.setAdapter(new StylistPagerAdapter(getSupportFragmentManager(), pageClasses, datas));
		introPager.setOnPageChangeListener(new IntroPageListener());
		// Opens on the tab from the "index" extra; the page listener then checks the matching
		// radio button and moves the cursor.
		introPager.setCurrentItem(currentIndex);
	}

	private void bindDetail(final StylistDetail detail){
		nameView.setText(detail.getName());
		answerCountView.setText(String.valueOf(detail.getAnswerCount()));
		scoreView.setText(detail.getScore());
		fansCountView.setText(String.valueOf(detail.getFansCount()));
		avatarUrl = detail.getAvatarUrl();
		// 网络读取达人头像
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, AppModel.INSTANCE.getApplication()
				.getResources().getDisplayMetrics());
		ImageLoaderUtil.displayResized(avatarView, avatarUrl, size, size, ImageLoaderUtil.LoadMode.PORTRAIT);
		followState = detail.getFollowState();
		refreshFollowButton();
	}
	
	@Override
	public void onGetStylistDetailFail(int cmd, String msg) {
		// Hides the content and shows the failure view, whose retry calls loadDetail again.
		contentArea.setVisibility(View.GONE);
		loadView.showFailedView();
	}

	@SuppressLint("NewApi")
	public class IntroPageListener implements ViewPager.OnPageChangeListener {
		private boolean scrolling = false;

		@Override
		public void onPageSelected(int index) {
			// Assumes the nav radio buttons are the group's children in page order.
			RadioButton rb = (RadioButton) navGroup.getChildAt(index);
			rb.setChecked(true);
			currentIndex = index;
			moveCursorTo(currentIndex);
		}
		
		@Override
		public void onPageScrolled(int position, float percent, int offset) {
			if (!scrolling)
				return;
			// Same drag maths with three tabs. With currentIndex 1, position 1 and percent 0.5
			// this gives 360 + 0.5 * 360 = 540. Dragging back with position 0 and percent 0.75
			// gives 360 - 0.25 * 360 = 270.
			float dx = position < currentIndex ? tabWidth * currentIndex
					- (1 - percent) * screenWidth / tabCount : tabWidth
					* currentIndex + percent * screenWidth / tabCount;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cursor.setTranslationX(dx);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The flag is set on drag and cleared only on idle, so settling still moves the
			// cursor.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				scrolling = true;
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrolling = false;
			}
		}
	}

	class NavCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup groupm, int checkId) {
			// Maps the three nav buttons to pages 0, 1 and 2; other ids leave the pager as it is.
			if (checkId == R.id.stylistNav1) {
				introPager.setCurrentItem(0);
			} else if (checkId == R.id.stylistNav2) {
				introPager.setCurrentItem(1);
			} else if (checkId == R.id.stylistNav3){
				introPager.setCurrentItem(2);
			}
		}
	}

	@Override
	public void delFollowSuc(int toUser) {
		if (toUser != this.userId) return;
		// Marks the stylist as not followed, which switches the button back to the follow text.
		followState = "N";
		refreshFollowButton();
	}

	@Override
	public void delFollowFail(int toUser, String errMsg) {
		if (toUser != this.userId) return;
		// Shows the server's message as a toast, using the application context.
		ToastUtil.show(context.getApplicationContext(), errMsg);
	}

	@Override
	public void followSuc(int user) {
		if (user != this.userId) return;
		// Any value other than "N" shows the followed text.
		followState = "Y";
		refreshFollowButton();
	}

	@Override
	public void followFail(int toUser, String errMsg) {
		if (toUser != this.userId) return;
		ToastUtil.show(context.getApplicationContext(), errMsg);
	}
}
