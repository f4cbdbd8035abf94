/*
 * Shows the launch splash, then opens the main screen when a saved token exists or the login
 * screen otherwise. Before Honeycomb it waits 2 s or for a tap. On newer systems it fades the
 * title in and requests the latest version info in the background. After 3 s it compares the
 * version code stored in the versioninfo preferences with the installed one. On first launch or
 * after an upgrade it inflates a four-page ViewPager introduction with dot indicators and a
 * sliding entry button, and records the installed version so the pages appear once per version.
 */
package cn.net.normezo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStart extends Activity{

	public static final String TAG = ActivityStart.class.getSimpleName();
	private Context context;
	private ViewStub viewStub;
	private TransitionAdapter  adapter;
	private int winWidth;
	/**
	 * Installed versionCode, or -1 when the package info can't be read.
	 */
	private int localVersion;
	/**
	 * Version code stored under currentVersion when the introduction last ran; 0 when nothing was
	 * ever stored.
	 */
	private int firstEntryVersion;
	private String domain;
	private String currentUserName;
	private String currentUserToken;
	private String url_getVersionInfo;
	private PackageInfo pi;
	private RelativeLayout startLayout;
	private ImageView title;
	/**
	 * Private preferences file versioninfo, written by both the intro check and getLatestVersion.
	 */
	private SharedPreferences versionSp;
	/**
	 * Placeholder bitmap decoded once in onCreate and recycled in onDestroy.
	 */
	private Bitmap bmDefault;

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Runs before setContentView, because Android rejects requestWindowFeature once content
		// has been set.
		hideStatusBar();
		setContentView(R.layout.activity_start);
		context = this;
		domain = getString(R.string.domain);
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
		url_getVersionInfo = context.getString(R.string.url_getVersionInfo);
		
		versionSp = getSharedPreferences("versioninfo", Context.MODE_PRIVATE);
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The default of 0 marks a first launch.
		firstEntryVersion = versionSp.getInt("currentVersion", 0);
		if (pi != null) {
			localVersion = pi.versionCode;
		} else {
			// With -1 the pages still show only once: a first launch stores -1, and on later
			// launches neither -1 == 0 nor -1 < -1 holds.
			localVersion = -1;
		}
		
		bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
		
		// Property animation needs API 11, so older devices get a plain splash that a tap or a 2 s
		// timer dismisses, whichever comes first: the tap cancels the timer.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			final Handler splashTimer = new Handler();
			findViewById(R.id.startLayout).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					splashTimer.removeCallbacksAndMessages(null);
					entryActivity();
				}
			});
			splashTimer.postDelayed(new Runnable() {
				public void run() {
					entryActivity();
				}
			}, 2000);
		}else{
			// The screen width sets how far off-screen the entry button starts.
			winWidth = Util.getWinWidth(context);
			startLayout = (RelativeLayout) findViewById(R.id.startLayout);
			title = (ImageView) findViewById(R.id.start_title);
			// Starts transparent so the 2 s fade from 0 to 1 is the title's first appearance.
			title.setAlpha(0);
			PropertyValuesHolder titlePvh2 = PropertyValuesHolder.ofFloat("alpha",0f,1f);
			ObjectAnimator.ofPropertyValuesHolder(title, titlePvh2).setDuration(2000).start();
			// The request runs while the splash is up; its reply only writes preferences and
			// doesn't hold back routing.
			getLatestVersion();
			
			// The 3 s delay lets the 2 s title fade finish before routing or the intro begins.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Log.d(TAG, "版本号信息："+firstEntryVersion + " : " + localVersion);
					// Show the introduction pages on first launch or after an upgrade
					if (firstEntryVersion ==0 || firstEntryVersion < localVersion) {
						int[] imgIdArray = { R.drawable.introduction_1,R.drawable.introduction_2, R.drawable.introduction_3,R.drawable.introduction_4 };
						// The version is saved before the pages show, so leaving partway through
						// the intro still counts as having seen it.
						versionSp.edit().putInt("currentVersion", localVersion).commit();
						// Fades the splash out over 0.5 s to reveal the introduction layout.
						ObjectAnimator.ofFloat(startLayout, "alpha", 1f, 0f)
								.setDuration(500).start();

						viewStub = (ViewStub) findViewById(R.id.transitionalPage);
						// The stub is inflated only on this path, so the pager, dot row and button
						// can be found only after this call.
						viewStub.inflate();

						final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
						viewPager.setPageMargin(40);
						LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
						Button entryBtn = (Button) findViewById(R.id.entryBtn);

						// The entry button starts off-screen and slides in on the last page
						final float offsetX = winWidth + 40;
						entryBtn.setTranslationX(offsetX);
						final ImageView[] tips = new ImageView[imgIdArray.length];

						// One 8 dp dot per page, with 5 px margins on either side, and the first
						// dot marked focused to match page 0.
						for (int i = 0; i < tips.length; i++) {
							ImageView imageView = new ImageView(context);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(Util.dp2px(context, 8), Util.dp2px(context, 8)));
							tips[i] = imageView;
							if (i == 0) {
								tips[i].setImageResource(R.drawable.start_indicator_focused);
							} else {
								tips[i].setImageResource(R.drawable.start_indicator_unfocused);
							}
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dp2px(context, 8), Util.dp2px(context, 8));
							layoutParams.leftMargin = 5;
							layoutParams.rightMargin = 5;
							viewGroup.addView(imageView, layoutParams);
						}
						adapter = new TransitionAdapter(imgIdArray);
						viewPager.setAdapter(adapter);
						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							// With four pages this is index 3.
							private final int lastItem = imgIdArray.length - 1;
							
							@Override
							public void onPageSelected(int position) {
								// Only the dot at the selected position is marked focused.
								for (int i = 0; i < tips.length; i++) {
									if (i == position) {
										tips[i].setImageResource(R.drawable.start_indicator_focused);
									} else {
										tips[i].setImageResource(R.drawable.start_indicator_unfocused);
									}
								}
							}
							@Override
							public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
								Log.d("滑动", "当前滑动" + position + " : " + positionOffset + " : " + positionOffsetPixels);
								// Acts only while dragging between the third and fourth page,
								// where positionOffset runs from 0 to 1. With winWidth 1080,
								// offsetX is 1120, so at 0.5 the button sits at 1120 - 560 = 560
								// px and reaches 0 on the last page.
								if (position == lastItem-1) {
									if (positionOffset!=0) {
										entryBtn.setTranslationX(offsetX-offsetX*positionOffset);
									}
								}
							}
							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
						entryBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								entryActivity();
							}
						});
					} else {
						entryActivity();
					}
				}
			}, 3000);
		}
		
	}
	
	@Override
	public void onDestroy(){
		Log.d(TAG, "onDestroy");
		try{
			// Any exception while recycling is swallowed, so super.onDestroy still runs.
			bmDefault.recycle();
		}catch(Exception e){}
		// The adapter exists only if the introduction was shown.
		if(adapter!=null){
			adapter.recycleImgs();
		}
		super.onDestroy();
	}

	public void hideStatusBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag, flag);
	}
	
	
	/**
	 * A non-empty token opens ActivityMain with target=main; otherwise LoginActivity opens. finish
	 * then closes the splash, so Back from the next screen doesn't return here.
	 */
	private void entryActivity(){
		if (!TextUtils.isEmpty(Util.getToken(context))) {
			Intent intent = new Intent(context, ActivityMain.class);
			intent.putExtra("target", "main");
			startActivity(intent);
		} else {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	
	public class TransitionAdapter extends PagerAdapter {
		private int[] imgIdArray;
		/**
		 * Pages that are currently attached, so recycleImgs can free the bitmaps of pages still
		 * alive at destroy time; destroyItem drops each entry as it recycles it.
		 */
		private Set<ImageView> imageViews = new HashSet<ImageView>();

		public TransitionAdapter(int[] imgIdArray) {
			this.imgIdArray = imgIdArray;
		}
		
		public void recycleImgs(){
			Log.d(TAG, "recycleImgs");
			for(ImageView iv : imageViews){
				try{
					((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
				}catch(Exception e){}
			}
		}
		
		@Override
		public int getCount() {
			return imgIdArray.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own ImageView, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			try{
				// Recycles the page bitmap before detaching the view. A non-bitmap drawable or any
				// other failure is ignored, and the view is still removed.
				ImageView iv = (ImageView)view;
				((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
				imageViews.remove(iv);
			}catch(Exception e){
			}
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bmDefault);
			// Decodes the page image again each time the pager creates the page, matching the
			// recycling done in destroyItem.
			imageView.setImageBitmap(Util.readBitMap(context, imgIdArray[position]));
			((ViewPager) container).addView(imageView, 0);
			imageViews.add(imageView);
			return imageView;
		}
	}
	

	@Override
	protected void onResume() {
		// JPush lifecycle hook paired with the one in onPause.
		JPushInterface.onResume(context);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}
	
	
	
	private void getLatestVersion(){
		// The URL template is filled with the domain, user id and token, in that order.
		String url = String.format(url_getVersionInfo,domain, currentUserName, currentUserToken);
		RequestParams params = new RequestParams();
		params.put("appType", "android");
		HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				// The base handler runs first; then the body fields are read.
				super.onSuccess(statusCode, headers, response);
				try {
					// Only code 200 is treated as a version reply; any other code is just logged.
					if (response.getInt("code") == 200) {
						try{
							int latestVersion = response.getInt("version");
							boolean mustUpdate = response.getBoolean("isMust");
							String desc = response.getString("desc");
							Log.d(TAG, "版本号信息 latestVersion"+latestVersion+" localVersion"+localVersion+" mustUpdate "+mustUpdate);
							// Update info is stored only when the server's version is newer, for
							// example local 5 and latest 7. An equal or older version leaves the
							// stored values as they were.
							if (localVersion < latestVersion) {
								SharedPreferences.Editor editor = versionSp.edit();
								editor.putInt("latestVersion", latestVersion);
								editor.putBoolean("mustUpdate", mustUpdate);
								editor.putString("desc", desc);
								editor.commit();
							}
						}catch(Exception e){
							Log.e(TAG, e.getMessage(), e);
						}
					} else {
						Log.d(TAG, "reg failed,response="+ response.toString());
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		
	}

}
