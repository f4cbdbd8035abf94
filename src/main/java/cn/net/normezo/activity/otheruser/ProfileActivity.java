/*
 * Shows another user's profile: a header filled from one user-info request, a three-column grid of
 * that user's posts loaded page by page with pull-to-refresh, and buttons to follow, unfollow or
 * message them. onCreate wires the views, starts initBaseInfo for the header and schedules
 * loadPosts for page one. The page cursor (current, pageCounts) is shared between the refresh
 * listener and loadPosts, and listDatas is the list the grid adapter reads. Grid children are
 * tracked in viewsToRecycle so their bitmaps can be recycled when cells are removed or the
 * activity is destroyed.
 */
package cn.net.normezo.activity.otheruser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.activity.zone.ActivityFollowsAndFans;
import cn.net.normezo.adapter.PostsGridViewAdapter;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述 他人个人信息视图
 * 
 */
public class ProfileActivity extends Activity {
	public static final String TAG = ProfileActivity.class.getName();

	//控件定义处------------------------------------------------
	private PullToRefreshGridView mPullToRefreshView;
	private TextView nickNameTextView;
	private ImageView userImgImageView;
	private TextView fansCountTextView;	
	private TextView followCountTextView;
	private TextView text_fans_label;
	private TextView text_follows_label;
	private ImageView markExpert;
	private View settingBtn;
	private View otheruserOpt;
	private Button followBtn;
	private Button sendMsgBtn;
	private View loadingView;
	private GridView postsGridView;       
	private View emptyView;
	//-------------------------------------^

	//变量定义处-------------------------------------------------
	private Context ctx;
	/**
	 * Profile owner's id from the "userId" extra, 0 if absent; it goes into every request URL and
	 * the own-profile check.
	 */
	private int userId=0;
	/**
	 * 1-based page number: pull-down resets it to 1 and pull-up increments it.
	 */
	private int current = 1;
	/**
	 * Total pages from the server's "pageCount"; starting at 1 means a pull-up before any response
	 * takes current to 2, which exceeds it and only shows the no-more-data toast.
	 */
	private int pageCounts = 1;
	private PostsGridViewAdapter adapter;
	private String domain;
	private String url_getUserInfo;
	private String url_mypostsList;	
	private String url_addFollow;
	private String url_delFollow;
	
	private String currentUserName;
	private String currentUserToken;
	/**
	 * Backing list shared with the adapter and indexed by grid position in the item click
	 * listener, so it is mutated in place, never replaced.
	 */
	private List<Map<String,Object>> listDatas = 
			new ArrayList<Map<String,Object>>();
	/**
	 * Read from the SharedPreferences file named by currentUserName, key "id", default 0.
	 */
	private int currentUserId;
	private ImageAddFrame imageAddFrame;
	private int imgWidth;
	private int imgHeight;
	
	/**
	 * Grid children currently attached, kept by the hierarchy listener and walked in onDestroy to
	 * free their bitmaps.
	 */
	private List<View> viewsToRecycle = new ArrayList<View>();
	//-------------------------------^
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otheruser_profile);
		// Registered with SysApplication here and removed in onDestroy.
		SysApplication.getInstance().addActivity(this);
		
		ctx=this;
		domain = ctx.getString(R.string.domain);
		url_getUserInfo = getString(R.string.url_getUserInfo);
		url_mypostsList = getString(R.string.url_mypostsList);
		url_addFollow=getString(R.string.url_addFollow);
		url_delFollow=getString(R.string.url_delFollow);		
		currentUserName = Util.getUserId(this);
		currentUserToken = Util.getToken(this);
		currentUserId = ctx.getSharedPreferences(currentUserName, Context.MODE_PRIVATE).getInt("id", 0);
		userId = getIntent().getIntExtra("userId", 0);
		
		//返回操作
		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup),this);
		
		settingBtn = findViewById(R.id.setting);
		settingBtn.setVisibility(View.GONE);
		nickNameTextView=(TextView)findViewById(R.id.nickName);
		fansCountTextView=(TextView)findViewById(R.id.fansCount);	
		followCountTextView=(TextView)findViewById(R.id.followCount);
		userImgImageView = (ImageView) findViewById(R.id.userImg);
		otheruserOpt=findViewById(R.id.otheruserOpt);
		markExpert=(ImageView) findViewById(R.id.markExpert);
		
		text_fans_label=(TextView) findViewById(R.id.fansCountLabel);
		text_follows_label=(TextView) findViewById(R.id.followsCountLabel);
		// Tab index 0 is used for the fans count and label, 1 for the follows ones; it is passed
		// on as "tabIndex".
		fansCountTextView.setOnClickListener(new SeeFansClickListenner(0));		
		text_fans_label.setOnClickListener(new SeeFansClickListenner(0));
		followCountTextView.setOnClickListener(new SeeFansClickListenner(1));
		text_follows_label.setOnClickListener(new SeeFansClickListenner(1));		
		// The 46x50 dp size is shared by the frame overlay and the cached avatar request in
		// initBaseInfo so both match.
		imgWidth = Util.dp2px(ctx, 46);
		imgHeight = Util.dp2px(ctx, 50);
		imageAddFrame = new ImageAddFrame(ctx,R.drawable.cove_frame,imgWidth,imgHeight);
		loadingView = findViewById(R.id.loadingView);
		
		// Inflated without a parent and shown by the pull-to-refresh view while the grid is empty;
		// its tips bitmap is recycled in onDestroy.
		emptyView = getLayoutInflater().inflate(R.layout.empty_follow, null);
		emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg_gray));
		((ImageView)emptyView.findViewById(R.id.tips_img)).setImageBitmap(
				Util.readBitMap(ctx, R.drawable.ic_no_fans)
				);
		((TextView)emptyView.findViewById(R.id.tips_title)).setVisibility(View.GONE);
		((TextView)emptyView.findViewById(R.id.tips_subTitle)).setText("他还没有发表过话题哦");
		mPullToRefreshView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mPullToRefreshView.setEmptyView(emptyView);
		postsGridView = mPullToRefreshView.getRefreshableView(); 
		postsGridView.setOnItemClickListener(
			    new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent,
						View view, 
						int position,
						long id) {
					// Position indexes listDatas directly; "id" and "collectCount" are converted
					// through toString and parseInt, so they must hold integer text.
					int postId = Integer.parseInt(
							listDatas.get(position).get(
									"id").toString()
							);
					int collectCount = Integer.parseInt(
							listDatas.get(position).get(
									"collectCount"
									).toString()
							);
					Intent intent = new Intent(ctx,ActivityPostDetails.class);
					intent.putExtra("postId", postId);
					intent.putExtra("collectCount", collectCount);
					startActivity(intent);
				}
			});
		adapter = new PostsGridViewAdapter(listDatas,ctx);
		postsGridView.setAdapter(adapter);
		postsGridView.setNumColumns(3);		
		// Keeps viewsToRecycle in step with the grid's attached children.
		postsGridView.setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener(){
					@Override
					public void onChildViewAdded(View parent, View child) {
						viewsToRecycle.add(child);
					}
					@Override
					public void onChildViewRemoved(View parent, View child) {
						// Any failure here, such as a missing holder tag or a non-bitmap drawable,
						// is swallowed so the child is still dropped from the list.
						try {
							PostsGridViewAdapter
							.ViewHolder holder = (PostsGridViewAdapter
									.ViewHolder) child.getTag();
							Bitmap bm = ((BitmapDrawable) holder.img.getDrawable())
									.getBitmap();
							// defaultImg is the placeholder shared by many cells, so it is skipped
							// here and freed only in onDestroy.
							if (!adapter.defaultImg.equals(bm)) {
								bm.recycle();
							}
						} catch (Exception e) {
						}
						viewsToRecycle.remove(child);
					}				
				}
			);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.d(TAG, "onPullDownToRefresh");
				// Page 1 makes loadPosts clear the list before adding, so a pull-down replaces the
				// contents.
				current = 1;
				loadPosts();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				// Incremented before the check: with pageCounts 3 and current 3, current becomes
				// 4, which is greater than 3, so only the toast shows and the indicator is closed.
				current++;
				if(current > pageCounts){
					ToastUtil.showMessage(ctx, "没有数据了");
					mPullToRefreshView.onRefreshComplete();
				}else{
					loadPosts();
				}
			}
		});
		initBaseInfo();

		// Loading animation stays up and the grid stays hidden until loadPosts reaches one of its
		// completion paths.
		loadingView.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		((AnimationDrawable)((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable()).start();
		
		// The first page is requested 800 ms later through a Handler created on the main thread.
		current=1;
		(new Handler()).postDelayed(new Runnable(){

			@Override
			public void run() {
				loadPosts();
			}
			
		}, 800);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.reg, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Frees each tracked cell's bitmap except the shared placeholder, which those equality
		// checks still need.
		for (View v : viewsToRecycle) {
			PostsGridViewAdapter
					.ViewHolder holder = (PostsGridViewAdapter
							.ViewHolder) v.getTag();
			Bitmap bm = ((BitmapDrawable)holder.img.getDrawable()).getBitmap();
			if (!adapter.defaultImg.equals(bm)) {
				bm.recycle();
			}
		}
		// Placeholder freed last, after every cell comparison against it.
		if (adapter.defaultImg != null && !adapter.defaultImg.isRecycled()) {
			adapter.defaultImg.recycle();
		}
		// Avatar and empty-view images are freed with any exception ignored, such as a missing or
		// non-bitmap drawable.
		try {
			((BitmapDrawable)userImgImageView.getDrawable()).getBitmap().recycle();		
		} catch (Exception e) {
		}
		try {
			((BitmapDrawable)((ImageView)emptyView.findViewById(R.id.tips_img)
					).getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
		}
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	 
	/**
	 * 个人基础信息加载
	 */
	@SuppressWarnings("deprecation")
	private void initBaseInfo() {
		// Format arguments go in the order domain, userId, currentUserName, currentUserToken.
		String url = String.format(url_getUserInfo, domain,userId,currentUserName,currentUserToken);
		HttpClientUtil.post(url, 
				new NectarJsonHttpResponseHandler(ctx) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Log.d(TAG, "服务器返回"+response.toString());
					// The header updates only when the JSON "code" is 200; a missing key throws
					// JSONException, which is logged and skips the remaining updates.
					if(response.getInt("code")==200){
						final String nickname = response.getString("nickname");
						nickNameTextView.setText(nickname);
						fansCountTextView.setText(response.getString("fansesCount"));
						followCountTextView.setText(response.getString("followsCount"));
						
						//设置专家标识
						if("Y".equals(response.getString("isExpert"))){
							markExpert.setVisibility(View.VISIBLE);
						}else{
							markExpert.setVisibility(View.GONE);
						}
						
						//封面加载
						String userImg=response.getString("img");
						CacheUtil.getCachedImg(ctx,
								userImg, imgWidth, imgHeight,
								new ShowUserImgHandler(ctx,userImgImageView,imageAddFrame));
						
						//其他操作处理
						boolean canFollow=response.getBoolean("canFollow");
						final boolean followed=response.getBoolean("followed");
						
						// Own profile only when both ids match and are nonzero; if both default to
						// 0 they match, but the nonzero test still treats the profile as someone
						// else's.
						boolean isCurrentUser = false;
						if (currentUserId==userId && userId!=0) {
							isCurrentUser=true;
						}
						// For another user the options row is shown and the header grows to 120 dp
						// to fit it.
						if(!isCurrentUser){
							otheruserOpt.setVisibility(View.VISIBLE);
							View common_zone_header_layout = findViewById(R.id.common_zone_header_layout);
							ViewGroup.LayoutParams lp = common_zone_header_layout.getLayoutParams();
							lp.height = Util.dp2px(ctx,120);
							common_zone_header_layout.setLayoutParams(lp);
							followBtn = (Button)otheruserOpt.findViewById(R.id.followBtn);
							// When canFollow is false the follow button is hidden; otherwise
							// followed picks the label and the starting state of the click
							// listener.
							if (canFollow) {
								if(followed){
									followBtn.setText("取消关注");
								}else{
									followBtn.setText(" +关注 ");
									followBtn.setBackgroundResource(R.drawable.selector_next_btn);
									followBtn.setTextColor(getResources().getColor(R.color.white));	
								}
								followBtn.setOnClickListener(new FollowBtnOnClickListener(followed));
							}else{
								followBtn.setVisibility(View.GONE);
							}
							sendMsgBtn = (Button)otheruserOpt.findViewById(R.id.sendMsgBtn);
							sendMsgBtn.setText("发消息");
							sendMsgBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ctx,ActivityChatDetails.class);
									// The user id is sent as a string extra, the nickname as
									// fetched above.
									intent.putExtra("fromUserName", nickname);
									intent.putExtra("fromUserId", "" + userId);
									intent.putExtra("position", 0);
									startActivity(intent);		
								}
							});
						}				
					}										
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(),e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				Log.e(TAG, e.getMessage(),e);
			}
		});

	}
 
	/**
	 * 加载话题
	 */
	private void loadPosts() {
		Log.d(TAG, "getData,current="+current);
		// With no network this returns before any request, after hiding the loading view and
		// completing the refresh indicator.
		if (!Util.isNetworkConnected(this)){
			loadingView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mPullToRefreshView.onRefreshComplete();
			return;
		}
		// Format arguments go in the order domain, userId, current, currentUserName,
		// currentUserToken.
		String url = String.format(url_mypostsList, domain,userId,current,currentUserName,currentUserToken);
		HttpClientUtil.post(url, 
				new NectarJsonHttpResponseHandler(ctx) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Checks the HTTP status, whereas initBaseInfo checks the "code" field in the
					// body.
					if (statusCode == 200) {
						pageCounts = response.getInt("pageCount");
						if (current==1) {
							// Removing the list from itself empties it, so page 1 replaces earlier
							// data while later pages append.
							listDatas.removeAll(listDatas);
						}
						listDatas.addAll(
							Util.getList(response.getJSONArray("posts").toString())
						);
						adapter.notifyDataSetChanged();
					}else{
						Log.d(TAG, "onSuccess,statusCode="+statusCode);
					}									
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(),e);
				}finally{
					loadingView.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					mPullToRefreshView.onRefreshComplete();
					if (current < pageCounts) {
						mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				Log.e(TAG, e.getMessage(),e);
				loadingView.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView.onRefreshComplete();
			}
		});

	}

	/**
	 * Each instance holds one follow state; after a successful toggle it is replaced by a new
	 * instance with the opposite state.
	 */
	private class FollowBtnOnClickListener implements View.OnClickListener {

		private boolean followed;
		/**
		 * Set while a request is in flight so repeated taps send nothing.
		 */
		private boolean handling;
		
		public FollowBtnOnClickListener(boolean followed) {
			this.followed = followed;
			handling=false;
		}

		@Override
		public void onClick(View v) {
			if(handling)return;
			handling=true;
			
			// When followed, the unfollow URL is used, otherwise the follow URL, with the same
			// four format arguments.
			String url=String.format(followed?url_delFollow:url_addFollow, domain,userId,currentUserName,currentUserToken);
			HttpClientUtil.post(url, 
					new NectarJsonHttpResponseHandler(ctx) {
						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								// Success is code 200, or 404 while unfollowing; either way the
								// button switches to the other state's text, background and
								// colour.
								if(code==200||(code==404&&followed)){
									if(followed){
										followBtn.setText("+关注");
										followBtn.setBackgroundResource(R.drawable.selector_next_btn);
										followBtn.setTextColor(getResources().getColor(R.color.white));										
									}else{
										followBtn.setText("取消关注");
										followBtn.setBackgroundResource(R.drawable.selector_alreadyfollow_btn);
										followBtn.setTextColor(getResources().getColor(R.color.gray_low));
									}
									// A fresh listener with the flipped state takes over later
									// clicks.
									followBtn.setOnClickListener(new FollowBtnOnClickListener(!followed));
									handling=false;
								}
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage(),e);
							}		
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
							Log.e(TAG, e.getMessage(),e);
							// Clears the flag after a failed request so the button can be tapped
							// again.
							handling=false;
						}
					});

		}
	}

	
	/**
	 * Opens ActivityFollowsAndFans for the profile owner, on the tab given at construction.
	 */
	class SeeFansClickListenner implements View.OnClickListener {

		private int index;

		public SeeFansClickListenner(int tabIndex) {
			this.index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ctx, ActivityFollowsAndFans.class);
			intent.putExtra("tabIndex", index);
			intent.putExtra("userId", userId);
			startActivity(intent);
		}
	}
	
}
