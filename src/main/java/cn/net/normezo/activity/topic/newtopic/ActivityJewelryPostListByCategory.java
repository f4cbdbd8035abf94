/*
 * Shows the posts of one jewelry category under a header with the category image, the avatars of
 * users who praised it, and a praise count, with buttons to switch between a list fragment and a
 * grid fragment. onCreate reads the title and mode extras, then view setup requests the casket
 * object list for that mode. The first object whose name matches the title sets targetId and
 * triggers loading of the praise users before the post fragment is shown. The praise add and
 * delete callbacks update praisedFlag, praiseCount, upUsers and the avatar row together, so the
 * avatar views keep the same order as upUsers. These callbacks rely on upUsers having been set by
 * onGetUpUserListSuc.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.CasketObject;
import cn.net.normezo.eng.UpUser;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.image.ImageLoaderUtil.LoadMode;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.discovery.AddPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.DelPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetCasketObjectListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetUpUserListCallBack;
import cn.net.normezo.ui.MyImageView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.AnimUtil;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首饰分类帖子列表
 * @className ActivityJewelryPostListByCategory
 */
public class ActivityJewelryPostListByCategory extends Base2Activity implements AddPraiseByTargetTypeCallBack, DelPraiseByTargetTypeCallBack, GetCasketObjectListCallBack,
		GetUpUserListCallBack {
	public static final String logTag = ActivityJewelryPostListByCategory.class.getSimpleName();

	Context context;
	private Button praiseButton;
	private Button postButton;
	private MyImageView jewelryImage;
	ImageView listModeButton;
	ImageView gridModeButton;
	private TextView introText;
	private View praiseNumLayout;
	private LinearLayout usersLayout;
	PostListFragment postListFragment;
	PostGridFragment postGridFragment;
	private int userId;
	int requestType;
	/**
	 * Category kind from the "mode" extra, or -1 if it is absent. It selects which header views
	 * show, the empty tip, the casket list requested and targetType.
	 */
	int mode;
	/**
	 * Derived from mode in loadUpUsers and compared again when the praise user list returns.
	 */
	private int targetType;
	private String userKey;
	private String userAvatar;
	private String title;
	private String emptyTip;
	/**
	 * Praise users in the same order as the avatar views in usersLayout. The delete callback
	 * removes both at one index, so the two must stay aligned.
	 */
	private List<UpUser> upUsers;
	/**
	 * Chooses which fragment showFragment puts into the container.
	 */
	boolean isListMode = true;
	boolean needRefresh = true;
	/**
	 * Praise total shown on the button. The server value replaces it; local praise and unpraise
	 * events step it by one.
	 */
	private int praiseCount = 0;
	/**
	 * Id of the matched casket object. It stays 0 until a name matches the title.
	 */
	int targetId = 0;
	/**
	 * "Y" while the current user has praised this target, otherwise "N".
	 */
	String praisedFlag = "N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jewelry_post_list_by_category);
		context = this;

		userKey = CommonUtil.getUserKey(context);
		userId = CommonUtil.getUserId();
		userAvatar = CommonUtil.getUserImg();
		title = getIntent().getStringExtra("title");
		mode = getIntent().getIntExtra("mode", -1);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up a changed user key, for example after logging in on another screen.
		if (!userKey.equals(CommonUtil.getUserKey(context))) {
			userKey = CommonUtil.getUserKey(context);
		}
	}

	private void initViews() {
		findViews();
		initTitleBar();
		setClickListeners();

	}

	// 查找控件
	private void findViews() {
		postButton = (Button) findViewById(R.id.btnPost);
		praiseButton = (Button) findViewById(R.id.praiseBtn);
		introText = (TextView) findViewById(R.id.tvIntro);
		jewelryImage = (MyImageView) findViewById(R.id.imageViewJewelry);
		listModeButton = (ImageView) findViewById(R.id.imageViewList);
		gridModeButton = (ImageView) findViewById(R.id.imageViewGrid);
		usersLayout = (LinearLayout) findViewById(R.id.layoutUsersList);
		praiseNumLayout = findViewById(R.id.layoutPraiseNum);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Title titleBar = (Title) findViewById(R.id.view_title);
		titleBar.initTitle(this, getIntent().getStringExtra("title"));
		titleBar.setBottomLineGone();
	}

	// 设置点击监听器
	private void setClickListeners() {
		praiseButton.setOnClickListener(new PraiseClickListener(this));
		praiseNumLayout.setOnClickListener(new PraiseClickListener(this));
		postButton.setOnClickListener(new PublishPostClickListener(this));
		listModeButton.setOnClickListener(new ListModeClickListener(this));
		gridModeButton.setOnClickListener(new GridModeClickListener(this));

		jewelryImage.setImageBitmap(CommonUtil.readBitmap(context, R.drawable.default_loading));
		
		// Modes 2, 3 and 4 hide the divider and the intro text; any other mode, including the
		// default -1, keeps them.
		if (mode == 3 || mode == 4 || mode == 2) {
			findViewById(R.id.view1).setVisibility(View.GONE);
			introText.setVisibility(View.GONE);
		}
		// Any mode other than 2, 3 or 4 falls through to the brand tip.
		if (mode == 3) {
			emptyTip = getString(R.string.empty_jewelry_post_main_tip_category);
		} else if (mode == 4) {
			jewelryImage.setVisibility(View.GONE);
			emptyTip = getString(R.string.empty_jewelry_post_main_tip_mark);
		} else if (mode == 2) {
			emptyTip = getString(R.string.empty_jewelry_post_main_tip_gem);
		} else {
			emptyTip = getString(R.string.empty_jewelry_post_main_tip_brand);
		}
		// Both fragments exist before loading starts, so any later showFragment call has an
		// instance to switch to.
		initFragments();
		defaultLoad();
	}

	// 追加头像
	private void addUserAvatar(int userId, String userImg) {
		// 30dp square avatar with 3dp margins on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 30.0F), CommonUtil.dip2px(context, 30.0F));
		params.leftMargin = CommonUtil.dip2px(context, 3.0F);
		params.rightMargin = CommonUtil.dip2px(context, 3.0F);

		ImageView avatarImg = new ImageView(context);
		avatarImg.setLayoutParams(params);
		avatarImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (TextUtils.isEmpty(userImg)) {
			avatarImg.setImageBitmap(CommonUtil.readBitmap(context, R.drawable.ic_default_userimg));
		} else {
			// The same 30dp is converted to pixels as the loader's target size.
			int avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, getApplication().getResources().getDisplayMetrics());
			ImageLoaderUtil.loadImageWithSize(avatarImg, userImg, avatarSize, avatarSize, LoadMode.PORTRAIT);
		}
		avatarImg.setOnClickListener(new AvatarClickListener(this, userId));
		// Inserting at index 0 puts the newest avatar first. This matches upUsers.add(0, ...) in
		// the add-praise callback.
		usersLayout.addView(avatarImg, 0);
	}

	// 加载数据
	private void defaultLoad() {
		Log.d(logTag, "defaultLoad");
		// When offline nothing is requested, so no fragment is shown until a load succeeds or
		// fails.
		if (CommonUtil.isNetworkAvailable(context)) {
			loadCasketObjects();
		}
	}

	/**
	 * 获取首饰内容
	 */
	private void loadCasketObjects() {
		if (!CommonUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, getString(R.string.g_network));
		} else {
			AppModel.INSTANCE.discoveryModel().loadCasketObjectList(mode);
		}
	}

	// 获取点赞的用户
	protected void loadUpUsers() {
		// For example, mode 3 maps to 2, mode 1 to 3 and mode 2 to 4. Mode 4 and every other value
		// map to 5.
		if (mode == 3) {
			targetType = 2;
		} else if (mode == 1) {
			targetType = 3;
		} else if (mode == 2) {
			targetType = 4;
		} else {
			targetType = 5;
		}
		AppModel.INSTANCE.discoveryModel().loadUpUserList(targetType, targetId);
	}

	public String getEmptyTip() {
		return emptyTip;
	}

	public String getCategoryTitle() {
		return title;
	}

	public int getTargetId() {
		return targetId;
	}

	public int getMode() {
		return mode;
	}

	private boolean matchCasketObject(CasketObject obj) {
		boolean matched = false;
		// The title is placed inside a regular expression as ".*title.*", so the name "Gold ring"
		// matches the title "ring". Any pattern characters in the title act as regex syntax.
		if (obj.getName() != null &&( obj.getName().matches(".*" + title + ".*"))) {
			String imgUrl = obj.getImg();
			matched = true;
			if (!TextUtils.isEmpty(imgUrl)) {
				// Mode 3 gets a fixed 64-pixel box; other modes get 70dp converted to pixels.
				if (mode == 3) {
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(64, 64);
					jewelryImage.setLayoutParams(params1);
					ImageLoaderUtil.loadImage(jewelryImage, imgUrl, LoadMode.DEFAULT);
				} else {
					int imageSize = CommonUtil.dip2px(context, 70.0F);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageSize, imageSize);
					jewelryImage.setLayoutParams(params1);
					ImageLoaderUtil.loadImageWithSize(jewelryImage, imgUrl, imageSize, imageSize, LoadMode.DEFAULT);
				}
			}

			// targetId is set on a name match even when the object has no image.
			targetId = obj.getId();
		}

		return matched;
	}

	@Override
	public void onGetCasketObjectListSuc(int type, List<CasketObject> objList) {
		// Lists loaded for a different mode are ignored.
		if (type == mode) {
			boolean matched = false;
			for (int i = 0; i < objList.size(); i++) {
				CasketObject obj = objList.get(i);
				// Once an object matches, praise users are loaded, the fragment is shown and the
				// loop stops, so only the first match is used.
				if (!matched) {
					matched = matchCasketObject(obj);
				}

				if (matched) {
					loadUpUsers();
					showFragment();
					break;
				}
			}

			// With no match the posts are still shown, but the whole header is hidden and targetId
			// keeps its previous value.
			if (!matched) {
				showFragment();
				jewelryImage.setVisibility(View.GONE);
				findViewById(R.id.view1).setVisibility(View.GONE);
				introText.setVisibility(View.GONE);
			}
		}
	}

	private void showFragment() {
		if (isListMode) {
			switchFragment(postListFragment, R.id.container);
		} else {
			switchFragment(postGridFragment, R.id.container);
		}
	}

    /**
     * 初始化fragment
     */
    private void initFragments() {
        if (postListFragment == null) {
            postListFragment = new PostListFragment();
        }
        if (postGridFragment == null) {
            postGridFragment = new PostGridFragment();
        }
    }

	@Override
	public void onGetCasketObjectListFail(int reqTag, String message) {
		ToastUtil.show(context, message);
		// On failure the posts fragment is still shown after the toast.
		showFragment();
	}

	@Override
	public void onAddPraiseByTargetTypeSuc(int targetType, int targetId) {
		// Results for a type other than requestType or an id other than this.targetId are ignored.
		if (targetType == requestType && targetId == this.targetId) {
			praisedFlag = "Y";
			addUserAvatar(userId, userAvatar);

			UpUser user = new UpUser();
			user.setUserId(userId);
			user.setUserImg(userAvatar);
			// Inserting at the front mirrors addUserAvatar, which keeps upUsers aligned with the
			// avatar views.
			upUsers.add(0, user);

			AnimUtil.showFloatText(context, (TextView) findViewById(R.id.animation), "+1", praiseButton);
			praiseCount++;
			praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_love_select), null, null, null);
			praiseButton.setVisibility(View.VISIBLE);
			praiseButton.setText(String.valueOf(praiseCount));
			needRefresh = true;
		}
	}

	@Override
	public void onAddPraiseByTargetTypeFail(int reqTag, String message) {
		ToastUtil.show(context, message);
	}

	@Override
	public void onDelPraiseByTargetTypeSuc(int targetType, int targetId) {
		if (targetType == requestType && targetId == this.targetId) {
			AnimUtil.showFloatText(context, (TextView) findViewById(R.id.animation), "-1", praiseButton);
			praisedFlag = "N";
			// Searches from the end and removes the view and the list entry at the same index.
			// This relies on the two having the same order.
			for (int i = upUsers.size() - 1; i >= 0; i--) {
				if (upUsers.get(i).getUserId() == userId) {
					usersLayout.removeViewAt(i);
					upUsers.remove(i);
					break;
				}
			}
			praiseCount--;
			// A count of 0 shows blank text instead of "0".
			if (praiseCount == 0) {
				praiseButton.setText("");
			} else {
				praiseButton.setText(String.valueOf(praiseCount));
			}

			praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_love_unselect), null, null, null);
			needRefresh = true;
		}
	}

	@Override
	public void onDelPraiseByTargetTypeFail(int reqTag, String message) {
		ToastUtil.show(context, message);
	}

	@Override
	public void onGetUpUserListSuc(int targetType, int targetId, List<UpUser> upUsers, int allPraiseUsersCount) {
		if (targetType == this.targetType && targetId == this.targetId) {
			// Rebuilds the avatar row from scratch for the current target.
			usersLayout.removeAllViews();
			this.upUsers = upUsers;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 21.0F), CommonUtil.dip2px(context, 23.0F));
			params.leftMargin = CommonUtil.dip2px(context, 3.0F);
			params.rightMargin = CommonUtil.dip2px(context, 3.0F);
			UpUser user;
			// Walks backward while addUserAvatar inserts at the front, so the row order matches
			// the list. For [A, B, C], C is added first, then B and A go in front, giving A, B, C.
			for (int i = upUsers.size() - 1; i >= 0; i--) {
				user = upUsers.get(i);
				// Marks the button as praised only when the logged-in user is in the list. This
				// loop never resets the flag to "N".
				if ("N".equals(praisedFlag) && user.getUserId() == userId && cn.net.normezo.util.login.LoginChecker.isLoggedIn()) {
					praisedFlag = "Y";
					praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_love_select), null, null, null);
				}
				addUserAvatar(user.getUserId(), user.getUserImg());
			}
			// The server total can exceed the number of avatars shown. A total of 0 leaves the
			// button text unchanged.
			praiseCount = allPraiseUsersCount;
			if (praiseCount > 0) {
				praiseButton.setText(String.valueOf(praiseCount));
			}
		}
	}

	@Override
	public void onGetUpUserListFail(int reqTag, String message) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 501 and 502 pass the serialized "list" extra on to the publish result
		// screen.
		if (resultCode == 501 || resultCode == 502) {
			Navigator.showPublishResult(this, true, (ArrayList) data.getSerializableExtra("list"));
		}
	}
}
