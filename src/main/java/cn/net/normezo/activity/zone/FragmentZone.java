/*
 * Profile screen for the signed-in user. It shows fan and follow counts, nickname, an expert mark,
 * an unread badge and an avatar, all read from a preferences file named after the user id, above a
 * three-page pager that is tied to a radio-group tab bar and a sliding cursor. The view switches
 * among loading, failed and data panels, and defaultLoad chooses between failed and data from
 * network state alone. A local broadcast receiver is registered from onViewCreated to
 * onDestroyView, so outside changes to counts or nickname reach the views only while they exist.
 * Changing the avatar is a chain: photo activity result, system crop, JPEG compression, upload,
 * then a second request that binds the file name, a preference update and a refresh.
 */
package cn.net.normezo.activity.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.activity.setting.SettingActivity;
import cn.net.normezo.adapter.LazyLoadFragmentPagerAdapter;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.ui.NectarViewpager;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentZone extends Fragment {
	private static final String TAG = FragmentZone.class.getName();
	/**
	 * Page classes for LazyLoadFragmentPagerAdapter; list order is the page index, which must
	 * match the tab ids zoneNav1 to zoneNav3 and the tabLayout child order used by the listeners.
	 */
	private static final ArrayList<Class<?>> fragmentClasses = new ArrayList<Class<?>>(3);
	/**
	 * Tab count used to split the window width; with a 1080 px window each tab and the cursor are
	 * 360 px wide.
	 */
	private static final int MAX_TAB_SIZE = 3;
	static {
		fragmentClasses.add(FragmentPost.class);
		fragmentClasses.add(FragmentZoneChat.class);
		fragmentClasses.add(FragmentCollect.class);
	}

	private Context context;
	private String domain;
	private SharedPreferences userInfoSp;

	private ImageView markExpert;

	private TextView text_nickName, text_fans, text_follows, text_fans_label, text_follows_label;
	private TextView unreadCountTextView;
	private ImageView headImg;
	private ImageView cursor;
	private RadioGroup tabLayout;
	private RadioButton tab1;
	private NectarViewpager viewPager;
	private FragmentZoneReceiver myReceiver;
	private ImageAddFrame imageAddFrame;
	/**
	 * Shared placeholder avatar; every recycle step compares against it so the refresh path never
	 * recycles it, and only onDestroyView does.
	 */
	private Bitmap bmDefault;

	private int tabWidth = 0;
	/**
	 * Selected page index, kept by onPageSelected, set to 1 for the "CHATLIST" target, and
	 * replayed by defaultLoad.
	 */
	private int currentIndex = 0;
	/**
	 * Keeps setUserVisibleHint from touching views between onDestroyView and the next
	 * onViewCreated.
	 */
	private boolean viewDestroyed = false;
	private int imgWidth, imgHeight;

	private String currentUserName, currentUserToken;

	private String url_uploadFile, url_setImg;// 与头像设置有关的url

	private View rootDatasView, rootLoadingView, rootLoadFailedView;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context = this.getActivity();
		domain = getString(R.string.domain);

		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);

		url_uploadFile = getString(R.string.url_uploadFile);
		url_setImg = getString(R.string.url_setImg);

		tabWidth = Util.getWinWidth(context) / MAX_TAB_SIZE;

		// Each user id gets its own preferences file; keys read here are fans, follows, nickname,
		// isExpert, img and unreadCount.
		userInfoSp = context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE);

		// Frame size in pixels for ImageAddFrame, converted from 46 by 50 dp.
		imgWidth = Util.dp2px(context, 46);
		imgHeight = Util.dp2px(context, 50);

		imageAddFrame = new ImageAddFrame(context, R.drawable.cove_frame, imgWidth, imgHeight);
		bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		final View view = inflater.inflate(R.layout.frag_zone, container, false);
		// onDestroyView recycles the placeholder, so a view recreated by the same instance needs a
		// freshly read one.
		if (bmDefault == null || bmDefault.isRecycled()) {
			bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
		}

		rootDatasView = view.findViewById(R.id.rootDatasView);

		rootLoadingView = view.findViewById(R.id.rootLoadingView);
		rootLoadFailedView = view.findViewById(R.id.rootLoadFailedView);

		// Reload shows the loading panel first and lets defaultLoad choose the next panel again.
		rootLoadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rootLoadingView.setVisibility(View.VISIBLE);
				rootDatasView.setVisibility(View.GONE);
				rootLoadFailedView.setVisibility(View.GONE);
				defaultLoad();
			}
		});

		cursor = (ImageView) view.findViewById(R.id.cursor);
		viewPager = (NectarViewpager) view.findViewById(R.id.viewpager);

		text_nickName = (TextView) view.findViewById(R.id.nickName);
		text_fans = (TextView) view.findViewById(R.id.fansCount);
		text_fans_label = (TextView) view.findViewById(R.id.fansCountLabel);
		text_follows = (TextView) view.findViewById(R.id.followCount);
		text_follows_label = (TextView) view.findViewById(R.id.followsCountLabel);
		markExpert = (ImageView) view.findViewById(R.id.markExpert);
		unreadCountTextView = (TextView) view.findViewById(R.id.unreadCount);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unreadCountTextView.getLayoutParams();
		// Places the badge 12 dp right of the window centre; with a 1080 px window at density 3
		// the margin is 540 + 36 = 576 px.
		lp.leftMargin = Util.getWinWidth(context) / 2 + Util.dp2px(context, 12);
		unreadCountTextView.setLayoutParams(lp);

		int unreadCount = userInfoSp.getInt("unreadCount", 0);
		if (unreadCount > 0) {
			unreadCountTextView.setText(unreadCount + "");
			unreadCountTextView.setVisibility(View.VISIBLE);
		} else {
			unreadCountTextView.setVisibility(View.GONE);
		}

		// initTabs must run first because initViewPager and setImageViewWidth use tabLayout and
		// tab1.
		initTabs(view);
		initViewPager();
		setImageViewWidth(tabWidth);// 为游标设置宽度

		headImg = (ImageView) view.findViewById(R.id.userImg);
		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "userImg clicked");
				showFaceImageDialog();
			}

		});

		// 设置页面
		ImageView set_up = (ImageView) view.findViewById(R.id.setting);
		set_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "setting clicked");
				final Intent intent = new Intent(context, SettingActivity.class);
				startActivity(intent);
			}
		});

		// Count and label of the same kind share an index (0 for fans, 1 for follows) passed as
		// "tabIndex".
		text_fans.setOnClickListener(new SeeFansClickListenner(0));
		text_fans_label.setOnClickListener(new SeeFansClickListenner(0));
		text_follows_label.setOnClickListener(new SeeFansClickListenner(1));
		text_follows.setOnClickListener(new SeeFansClickListenner(1));
		// The fragment starts on the loading panel; defaultLoad later swaps in data or failed.
		rootDatasView.setVisibility(View.GONE);
		rootLoadFailedView.setVisibility(View.GONE);
		rootLoadingView.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated,getUserVisibleHint=" + getUserVisibleHint());
		super.onViewCreated(view, savedInstanceState);
		viewDestroyed = false;
		myReceiver = new FragmentZoneReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("nectar.nickname.updated");
		intentFilter.addAction("nectar.update.persona_lletter_unread_count");
		// Paired with unregisterReceiver in onDestroyView so callbacks only touch live views.
		LocalBroadcastManager.getInstance(context).registerReceiver(myReceiver, intentFilter);
		// When not yet visible, loading waits for setUserVisibleHint(true).
		if (getUserVisibleHint()) {
			defaultLoad();
		}
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
		viewDestroyed = true;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(myReceiver);

		// Recycles the avatar bitmap the view held unless it is the placeholder, then recycles the
		// placeholder; the cast expects a BitmapDrawable or null.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) headImg.getDrawable();
		Bitmap bitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
		if (bitmap != null && !bitmap.equals(this.bmDefault) && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// bmDefault is loaded in onCreate, and onCreateView loads it again after this recycle when
		// a view is created again in the same fragment instance.
		if (this.bmDefault != null && !bmDefault.isRecycled()) {
			bmDefault.recycle();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser + ",this.cursor=" + cursor);
		super.setUserVisibleHint(isVisibleToUser);
		// A non-null cursor means onCreateView has run, so the user info views exist.
		if (isVisibleToUser && cursor != null) {
			refreshUserinfoViews();
		}

		super.setUserVisibleHint(isVisibleToUser);
		// With live views, becoming visible runs defaultLoad, which again calls
		// refreshUserinfoViews and restores the page.
		if (isVisibleToUser && !viewDestroyed && rootDatasView != null) {
			defaultLoad();
		}

		// Hiding resets to the loading panel so the next show starts from that state.
		if (!isVisibleToUser && !viewDestroyed && rootDatasView != null && rootLoadingView != null) {
			rootLoadingView.setVisibility(View.VISIBLE);
			rootLoadFailedView.setVisibility(View.GONE);
			rootDatasView.setVisibility(View.GONE);
		}
	}

	private void defaultLoad() {
		Log.d(TAG, "defaultLoad");
		// The loading_image drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) rootLoadingView
				.findViewById(R.id.loading_image)).getDrawable();
		animationDrawable.start();

		refreshUserinfoViews();
		// Only connectivity picks the panel; no request is made here.
		if (!Util.isNetworkConnected(context)) {
			rootLoadFailedView.setVisibility(View.VISIBLE);
			rootDatasView.setVisibility(View.GONE);
			rootLoadingView.setVisibility(View.GONE);
		} else {
			rootDatasView.setVisibility(View.VISIBLE);
			rootLoadFailedView.setVisibility(View.GONE);
			rootLoadingView.setVisibility(View.GONE);
			// For page 0, checking the first radio routes through MyOnCheckedChangeListener.
			// Otherwise the pager steps to the previous page and back without animation, e.g.
			// index 2 goes to 1 then 2, so page selection fires again for the same page.
			if (currentIndex == 0) {
				((RadioButton) tabLayout.getChildAt(0)).setChecked(true);
			} else {
				int oldCurrentTab = currentIndex;
				int tmpCurrentTab = currentIndex - 1;
				viewPager.setCurrentItem(tmpCurrentTab, false);
				viewPager.setCurrentItem(oldCurrentTab, false);
			}
		}
	}

	private void refreshUserinfoViews() {
		Log.d(TAG, "refreshUserinfoViews");
		text_fans.setText(userInfoSp.getInt("fans", 0) + "");
		text_follows.setText(userInfoSp.getInt("follows", 0) + "");
		text_nickName.setText(userInfoSp.getString("nickname", ""));
		// The mark shows only for "Y"; a missing key reads as "N".
		if ("Y".equals(userInfoSp.getString("isExpert", "N"))) {
			markExpert.setVisibility(View.VISIBLE);
		} else {
			markExpert.setVisibility(View.GONE);
		}

		String userImg = userInfoSp.getString("img", "");
		Log.e("用户头像", userImg);
		// Before the placeholder goes in, the previous avatar bitmap is recycled unless it is the
		// placeholder; a null drawable or bitmap skips this.
		BitmapDrawable oldBitmapDrawable = (BitmapDrawable) headImg.getDrawable();
		Bitmap bitmap = oldBitmapDrawable == null ? null : oldBitmapDrawable.getBitmap();
		if (!bmDefault.equals(bitmap) && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		headImg.setImageBitmap(bmDefault);
		// CacheUtil gets the stored img value, a 100 by 100 size and a handler bound to headImg
		// and the frame; the placeholder stays until that handler changes the view.
		CacheUtil.getCachedImg(this.context, userImg, 100, 100, new ShowUserImgHandler(this.context, headImg,
				imageAddFrame));
	}

	/**
	 * 初始化Tabs
	 */
	private void initTabs(View view) {
		tab1 = (RadioButton) view.findViewById(R.id.zoneNav1);
		tabLayout = (RadioGroup) view.findViewById(R.id.radiogroup);
		tabLayout.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
	}

	/**
	 * 设置游标宽度
	 */
	private void setImageViewWidth(int width) {
		Log.e(TAG, "imageView的宽度" + tab1.getWidth());
		// Layout params are set only when the width differs; before layout getWidth is 0, so any
		// positive width is applied.
		if (width != cursor.getWidth()) {
			ViewGroup.LayoutParams laParams = cursor.getLayoutParams();
			laParams.width = width;
			cursor.setLayoutParams(laParams);
		}
	}

	@SuppressLint("NewApi")
	private void initViewPager() {
		viewPager.setAdapter(new LazyLoadFragmentPagerAdapter(getChildFragmentManager(), FragmentZone.fragmentClasses));

		// The host must be ActivityMain for this cast; the "CHATLIST" target opens page 1 with the
		// cursor already one tab width to the right.
		if ("CHATLIST".equals(((ActivityMain) getActivity()).getTarget())) {
			currentIndex = 1;
			((RadioButton) tabLayout.getChildAt(currentIndex)).setChecked(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// setTranslationX needs API 11; on older devices the cursor is not moved.
				cursor.setTranslationX(tabWidth * currentIndex);
			}
		}

		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnComputeScrollListener(new NectarViewpager.OnComputeScrollListener() {

			@Override
			public void onTabSlide(int value) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The value from NectarViewpager is divided by the tab count, e.g. 1080 moves
					// the cursor 360 px.
					cursor.setTranslationX(value / 3);// 控制游标的移动
				}
			}
		});
	}

	private class FragmentZoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive,intent=" + intent);
			if (intent != null) {
				// The two actions are checked separately; the unread action refreshes counts and
				// badge but leaves nickname and avatar as they are.
				if ("nectar.update.persona_lletter_unread_count".equals(intent.getAction())) {
					text_fans.setText(userInfoSp.getInt("fans", 0) + "");
					text_follows.setText(userInfoSp.getInt("follows", 0) + "");
					int unreadCount = userInfoSp.getInt("unreadCount", 0);
					if (unreadCount > 0) {
						unreadCountTextView.setText(unreadCount + "");
						unreadCountTextView.setVisibility(View.VISIBLE);
					} else {
						unreadCountTextView.setVisibility(View.GONE);
					}
				}

				if ("nectar.nickname.updated".equals(intent.getAction())) {
					refreshUserinfoViews();
				}
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) tabLayout.getChildAt(position)).setChecked(true);
			currentIndex = position;
		}
	}

	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Unknown ids fall through with no page change.
			switch (checkedId) {
			case R.id.zoneNav1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.zoneNav2:
				viewPager.setCurrentItem(1);
				break;
			case R.id.zoneNav3:
				viewPager.setCurrentItem(2);
				break;
			}
		}
	}

	class SeeFansClickListenner implements View.OnClickListener {
		private int index;

		public SeeFansClickListenner(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ActivityFollowsAndFans.class);
			intent.putExtra("tabIndex", index);
			startActivity(intent);
		}
	}

	/**
	 * Request codes tell the photo activity result apart from the crop result.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	private void showFaceImageDialog() {
		final Intent intent = new Intent(context, ActivityPhotograph.class);
		intent.putExtra("isForResult", true);
		intent.putExtra("type", ActivityPhotograph.TYPE_HEAD_PORTRAIT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except RESULT_CANCELED is handled. The photo result carries a file path in
		// the "uri" extra, which is turned into a file Uri for cropping.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 拍照后
				String returnUri = data.getStringExtra("uri");
				startPhotoZoom(Uri.fromFile(new File(returnUri)));
				break;
			case RESULT_REQUEST_CODE:// 返回的结果
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
	}

	/**
	 * 调用系统的裁剪功能
	 */
	public void startPhotoZoom(Uri uri) {
		// Whatever app handles this action does the crop; a 0.96 to 1 ratio matches the 96 by 100
		// output, and "return-data" asks for the bitmap in the "data" extra read by
		// getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 0.96);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 100);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		// Sets the activity's enter animation for the crop screen.
		this.getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.fixed);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");

			File f = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Starts at quality 100; while the JPEG is over 1 MiB (1048576 bytes), the loop
				// recompresses at the current quality and then lowers it by 10, so passes run at
				// 100, 90, 80 and so on. Logged sizes are whole megabytes, so 1.5 MiB logs 1M.
				int options = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				Log.d(TAG, "options=" + options + ",length=" + baos.toByteArray().length / 1048576 + "M");
				while (baos.toByteArray().length > (1048576)) {
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
					Log.d(TAG, "options=" + options + ",length=" + baos.toByteArray().length / 1048576 + "M");
				}
				// The bytes go to a temp file prefixed "nectar", sent as the "Filedata" part with
				// type "user".
				f = File.createTempFile("nectar", ".jpg");
				baos.writeTo(new FileOutputStream(f));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			// The URL template is filled with domain, user id and token in that order;
			// setProfileImg uses the same order.
			String upUrl = String.format(this.url_uploadFile, domain, currentUserName, currentUserToken);
			RequestParams params = new RequestParams();
			params.put("type", "user");

			try {
				params.put("Filedata", f);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			// On status 200 the response's "fileName" goes to setProfileImg; failures are only
			// logged.
			HttpClientUtil.post(upUrl, params, new NectarJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (statusCode == 200) {
						try {
							Log.d(TAG, response.toString());
							String imgFileName = response.getString("fileName");
							setProfileImg(imgFileName);// 设置头像
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
				}
			});
		}
	}

	/**
	 * 设置用户头像
	 * 
	 * @param imgFileName
	 *            通过url_uploadFile返回的文件名
	 */
	private void setProfileImg(final String imgFileName) {
		// A second request binds the uploaded file name to the user; only after its 200 is "img"
		// stored and the avatar reloaded.
		String url = String.format(this.url_setImg, domain, currentUserName, currentUserToken);
		RequestParams params = new RequestParams();
		params.put("img", imgFileName);
		HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					// commit writes synchronously, so refreshUserinfoViews reads the new file
					// name.
					userInfoSp.edit().putString("img", imgFileName).commit();
					refreshUserinfoViews();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				Log.e(TAG, e.getMessage(), e);
			}
		});
	}
}
