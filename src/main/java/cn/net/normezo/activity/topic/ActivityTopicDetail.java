/*
 * Shows the posts of one circle as a paged, pull-to-refresh list that can be sorted by a filter
 * chosen from a drop-down popup. onCreate reads the circle from the Intent, wires the views and
 * popup, then defaultLoad shows a loading view and calls getPosts, which requests page current
 * with the chosen filter and appends the rows to listData, the list shared with the adapter. The
 * fields current and pageCounts carry the paging state: pulling up advances current, and a failed
 * request moves it back. Bitmaps held by list rows are recycled as rows leave the list and again
 * when the activity is destroyed.
 */
package cn.net.normezo.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.PlazaFollowAdapter;
import cn.net.normezo.adapter.PlazaFollowAdapter.PostViewHolder;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子的Posts的List
 * 
 */
public class ActivityTopicDetail extends FragmentActivity
{
	private static final String TAG = ActivityTopicDetail.class.getSimpleName();
	private Context context;
	private PlazaFollowAdapter adapter;
	private LayoutInflater mInflater;

	private ImageView loadImg;
	private PullToRefreshListView pullToRefresh;
	private String currentUserName;
	private String currentUserToken;
	/**
	 * Backing rows shared with the adapter; page 1 replaces its contents and later pages are
	 * appended.
	 */
	private List<Map<String, Object>> listData;
	/** ListView的脚页 */
	private LinearLayout footerView;
	private ListView refreshableView;
	private View loadingView;
	private View loadFailedView;
	private View emptyView;
	private String baseUrl;
	private String domain;
	/**
	 * Defaults to 0 when the Intent carries no circleId.
	 */
	private int circleId;
	private String circleName;

	/** 一共有多少页 */
	private int pageCounts = 1;
	/**
	 * Page number last requested, starting at 1; a pull-up increments it and any failed or refused
	 * request moves it back, so a retry asks for the same page.
	 */
	private int current = 1;
	/**
	 * Sort key sent in the request URL: time, best, reply or expert.
	 */
	private String filter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_circle_list);
		// Registered with the application-wide activity list; onDestroy removes it.
		SysApplication.getInstance().addActivity(this);
		context = this;
		mInflater = getLayoutInflater();

		Intent intent = getIntent();
		circleId = intent.getIntExtra("circleId", 0);
		circleName = intent.getStringExtra("circleName");
		loadImg = (ImageView) findViewById(R.id.loading_image);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullListView);
		domain = getString(R.string.domain);
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
		baseUrl = getString(R.string.url_getPostsByCircle);

		loadingView = findViewById(R.id.loadingView);
		loadFailedView = findViewById(R.id.loadFailedView);
		loadImg = (ImageView) findViewById(R.id.loading_image);
		// 连接失败时的重新加载按钮
		loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A retry hides the list, the empty view if one was ever built, and the failure
				// view before loading again.
				pullToRefresh.setVisibility(View.GONE);
				if (emptyView != null)
				{
					emptyView.setVisibility(View.GONE);
				}
				loadFailedView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				defaultLoad();
			}
		});
		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);
		findViewById(R.id.createPost).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, ActivityPhotograph.class);
				intent.putExtra("circleId", circleId);
				intent.putExtra("circleName", circleName);
				startActivity(intent);
			}
		});

		View view = getLayoutInflater().inflate(R.layout.pop_posts_filter, null);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// pop is assigned just after this listener is attached and the listener only runs
				// on a user tap, so it is set by the time this runs.
				pop.dismiss();
				switch (checkedId)
				{
				case R.id.radio1:
					filter = "time";
					break;

				case R.id.radio2:
					filter = "best";
					break;
				case R.id.radio3:
					filter = "reply";
					break;
				case R.id.radio4:
					filter = "expert";
					break;
				default:
					filter = "time";
					break;
				}
				// A new sort starts from page 1, and both pull directions come back because the
				// previous sort may have turned pull-up off on its last page.
				listData.clear();
				current = 1;
				pullToRefresh.setMode(Mode.BOTH);
				defaultLoad();
			}
		});
		pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Matches the default branch of the radio listener so the first load and an unknown choice
		// sort the same way.
		filter = "time";
		listData = new ArrayList<Map<String, Object>>();
		// Both lists must exist before initPullToRefresh, which hands listData to the adapter and
		// adds rows to viewsToRecycle.
		viewsToRecycle = new ArrayList<View>();
		initNavigator();
		initPullToRefresh();
		defaultLoad();

	}

	private PopupWindow pop;
	private LinearLayout titleLayout;

	/**
	 * List rows currently attached to the ListView; onDestroy recycles the bitmaps of those still
	 * present.
	 */
	private List<View> viewsToRecycle;

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroyView");

		// Each row is handled in its own try so a row whose drawable is not a BitmapDrawable, or
		// has no tag, does not stop the others.
		for (View v : viewsToRecycle)
		{
			try
			{
				PostViewHolder postViewHolder = (PostViewHolder) v.getTag();
				if (postViewHolder != null)
				{
					Bitmap bm = ((BitmapDrawable) postViewHolder.userImg.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm))
					{
						bm.recycle();
					}
					int c = postViewHolder.gridImg.getChildCount();
					for (int j = 0; j < c; j++)
					{
						ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(j);
						Bitmap bm2 = ((BitmapDrawable) iv.getDrawable()).getBitmap();
						if (!adapter.bmDefault.equals(bm2))
						{
							bm2.recycle();
						}
					}
					Log.d(TAG, "onDestroy.recycle.success");
				}
			}
			catch (Exception e)
			{
				Log.d(TAG, "onDestroy.recycle.fail");
			}
		}

		// The shared default bitmap is skipped inside the loop and recycled only after it, once no
		// row comparison needs it.
		if (adapter.bmDefault != null && !adapter.bmDefault.isRecycled())
		{
			adapter.bmDefault.recycle();
		}
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void initNavigator()
	{
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		TextView titleText = (TextView) titleLayout.findViewById(R.id.title);
		titleText.setText(circleName);
		titleLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pop.isShowing())
				{
					pop.dismiss();
				}
				else
				{
					// Opens the sort popup below the title, shifted 60 pixels to the left.
					pop.showAsDropDown(v, -60, 0);
				}
			}
		});
	}

	private void initPullToRefresh()
	{
		// 设置下拉或上拉刷新
		pullToRefresh.setMode(Mode.BOTH);
		refreshableView = pullToRefresh.getRefreshableView();
		// 初始化ListView脚页
		footerView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.lv_footer, null);

		adapter = new PlazaFollowAdapter(listData, context);
		refreshableView.setAdapter(adapter);
		// The adapter also receives scroll events from the list.
		refreshableView.setOnScrollListener(adapter);
		refreshableView.setOnHierarchyChangeListener(new OnHierarchyChangeListener()
		{

			@Override
			public void onChildViewAdded(View parent, View child)
			{
				// Every row the ListView attaches is tracked so its bitmaps can be freed later.
				viewsToRecycle.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child)
			{
				// When a row leaves the list, its avatar and grid bitmaps are recycled unless they
				// are the adapter's shared default bitmap; any failure is ignored so the row is
				// still dropped from tracking.
				try
				{
					PostViewHolder postViewHolder = (PostViewHolder) child.getTag();
					Bitmap bm = ((BitmapDrawable) postViewHolder.userImg.getDrawable()).getBitmap();
					if (!bm.equals(adapter.bmDefault))
					{
						bm.recycle();
					}
					int c = postViewHolder.gridImg.getChildCount();
					for (int j = 0; j < c; j++)
					{
						ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(j);
						Bitmap bm2 = ((BitmapDrawable) iv.getDrawable()).getBitmap();
						if (!adapter.bmDefault.equals(bm2))
						{
							bm2.recycle();
						}
					}
				}
				catch (Exception e)
				{
				}
				viewsToRecycle.remove(child);
			}
		});

		pullToRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Log.d(TAG, "onPullDownToRefresh");
				// Pull-down always reloads from page 1, and getPosts clears listData when that
				// page arrives.
				current = 1;
				getPosts();
				pullToRefresh.setMode(Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Log.d(TAG, "onPullUpToRefresh");
				current++;
				// Past the last page no request is sent: with pageCounts 3, pulling up from page 3
				// gives current 4, so the refresh simply ends and the footer is hidden.
				if (current > pageCounts)
				{
					pullToRefresh.onRefreshComplete();
					footerView.setVisibility(View.GONE);
					footerView.setPadding(0, -footerView.getHeight(), 0, 0);
				}
				else
				{
					getPosts();
				}

			}
		});
		refreshableView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The position is reduced by one to index listData, so position 1 opens the
					// first post.
					Map<String, Object> item = listData.get(position - 1);
					Log.d(TAG, "position=" + position + ",item=" + item.toString());
					Intent intent = new Intent(context, ActivityPostDetails.class);
					intent.putExtra("postId", Integer.parseInt("" + item.get("id")));
					startActivity(intent);
				}
				catch (Exception e)
				{
					cn.net.normezo.util.Log.e(TAG, e.getMessage(), e);
				}
			}
		});

	}

	private void defaultLoad()
	{
		Log.d(TAG, "defaultLoad");
		// Assumes the loading image's drawable is an AnimationDrawable; the cast fails otherwise.
		AnimationDrawable animDrawable = (AnimationDrawable) loadImg.getDrawable();
		animDrawable.start();

		loadingView.setVisibility(View.VISIBLE);
		pullToRefresh.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		// Offline, the failure view with its reload button replaces the loading view and no
		// request is made.
		if (!Util.isNetworkConnected(context))
		{
			pullToRefresh.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}
		else
		{
			getPosts();
		}
	}

	private void getPosts()
	{
		// Offline, the pending refresh is ended and a page advanced by pull-up is rolled back,
		// never going below 1.
		if (!Util.isNetworkConnected(context))
		{
			pullToRefresh.onRefreshComplete();
			if (current > 1)
			{
				current--;
			}
			return;
		}
		// Arguments fill the URL template in order: domain, circle, page, filter, user id and
		// token.
		String url = String.format(baseUrl, domain, circleId, current, filter, currentUserName, currentUserToken);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try
				{
					cn.net.normezo.util.Log.d(TAG, "getPosts.response=" + response.toString());
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.GONE);
					pullToRefresh.setVisibility(View.VISIBLE);
					pullToRefresh.onRefreshComplete();
					int code = response.getInt("code");
					if (code == 200)
					{
						// The server's page count replaces the local one on every successful
						// reply.
						pageCounts = response.getInt("pageCount");
						if (pageCounts > 0)
						{
							if (current == 1)
							{
								// Page 1 replaces the list, later pages are appended, and only
								// page 1 scrolls back to the top.
								listData.clear();
							}
							listData.addAll(Util.getList(response.getJSONArray("posts").toString()));
							adapter.notifyDataSetChanged();
							if (current == 1)
							{
								refreshableView.setSelection(0);
							}
						}
						else
						{
							// A reply with no pages shows the empty view instead of rows.
							showEmptyView();
						}
					}
					else if (current > 1)
					{
						// A reply with a code other than 200 moves the page back so the next
						// pull-up asks for it again.
						current--;
					}

				}
				catch (JSONException e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
				finally
				{
					// Runs even after a JSON error; once the last page is reached pull-up is
					// turned off, so with pageCounts 2 and current 2 only pull-down remains.
					if (current >= pageCounts)
					{
						pullToRefresh.setMode(Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e)
			{
				cn.net.normezo.util.Log.e(TAG, e.getMessage(), e);
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				pullToRefresh.setVisibility(View.VISIBLE);
				pullToRefresh.onRefreshComplete();
				// The list stays visible after a failed request and the advanced page is rolled
				// back, as in the offline case.
				if (current > 1)
				{
					current--;
				}
			};
		});
	}

	private void showEmptyView()
	{
		// The empty view is built once and reused on later empty replies.
		if (emptyView == null)
		{
			emptyView = mInflater.inflate(R.layout.empty_follow, null);
			TextView tips = (TextView) emptyView.findViewById(R.id.tips_title);
			tips.setText("暂时没有相关的帖子");
			View tips2 = emptyView.findViewById(R.id.tips_subTitle);
			tips2.setVisibility(View.GONE);
		}
		pullToRefresh.setEmptyView(emptyView);
	}
}
