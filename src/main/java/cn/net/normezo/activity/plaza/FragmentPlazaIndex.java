/*
 * Shows the plaza screen: a pull-to-refresh staggered grid of recommended posts, under a header
 * that holds a banner pager of top posts and a row of circle shortcuts. Loading starts in
 * onViewCreated and runs as a chain: defaultLoad checks the network, getDatas resets paging, and
 * getTopOnPosts fetches the banner list. Whether that request succeeds or fails, its onFinish then
 * calls getPosts for the current page. The first successful page makes parseData build the header
 * and wire up the grid once; later pages append to the shared listData and only refresh the
 * adapter. Children added to the grid and the pager are tracked so their bitmaps can be recycled
 * when they are removed or when the view is destroyed.
 */
package cn.net.normezo.activity.plaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.activity.topic.ActivityTopicDetail;
import cn.net.normezo.adapter.PlazaBannerPagerAdapter;
import cn.net.normezo.adapter.PlazaIndexAdapter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.Log;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlazaIndex extends Fragment {
	public static final String TAG = FragmentPlazaIndex.class.getName();
	private Context context;

	private LayoutInflater mInflater;
	private String domain;
	private String currentUserName;
	private String currentUserToken;
	private String baseUrl;
	/**
	 * Total page count reported by the server. It starts at 1 so the load-more check (current <=
	 * pageCounts) passes before any response has arrived.
	 */
	private int pageCounts = 1;
	private int counts;
	/**
	 * Next page number to request. getDatas resets it to 1, and the finally block of each
	 * successful getPosts response advances it, even when the response code is not 200 or parsing
	 * throws.
	 */
	private int current = 1;
	/**
	 * True once parseData has built the header and wired up the grid; only onDestroyView clears
	 * it. It also decides whether a failed response may replace the grid with the failure view.
	 */
	private boolean isInitRefresh;

	private StaggeredGridView refreshableView;
	private LinearLayout headerView;
	private PullToRefreshStaggeredGridView pullToRefresh;
	private LinearLayout footerView;
	private ProgressBar lvFooterProgressBar;
	private TextView lvFooterText;
	private View loadingView;
	private View loadFailedView;
	private ImageView loadImg;
	private List<Map<String, Object>> listData;
	private List<Map<String, Object>> banners;
	private PlazaIndexAdapter adapter;
	private PlazaBannerPagerAdapter bannerAdapter;
	/**
	 * Children currently attached to the post grid or the banner pager. Their hierarchy listeners
	 * add and remove entries, and onDestroyView walks the list to free the bitmaps still held.
	 */
	private List<View> viewsToRecycle = new ArrayList<View>();

	@Override
	public void onCreate(Bundle saveInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context = getActivity();
		mInflater = getLayoutInflater(saveInstanceState);
		domain = getString(R.string.domain);
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
		baseUrl = getString(R.string.url_getSquarePosts);
		listData = new ArrayList<Map<String, Object>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.pull_to_refresh_staggered_grid,
				container, false);
		loadingView = view.findViewById(R.id.loadingView);
		loadFailedView = view.findViewById(R.id.loadFailedView);
		loadImg = (ImageView) view.findViewById(R.id.loading_image);
		loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The Handler is created on the UI thread inside onClick, so defaultLoad
						// runs there 500 ms after the tap.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								defaultLoad();
							}
						}, 500);

					}
				});
		pullToRefresh = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Every new view starts the full load chain, including after onDestroyView has reset
		// isInitRefresh and headerView.
		defaultLoad();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		// Each tag is either a post view holder from the grid or an ImageView from the banner
		// pager. The shared placeholder bitmap of the matching adapter is skipped because other
		// cells still draw it.
		for (View v : viewsToRecycle) {
			Object obj = v.getTag();
			BitmapDrawable drawable;
			if (obj instanceof PlazaIndexAdapter.PostViewHolder) {
				PlazaIndexAdapter.PostViewHolder h = (PlazaIndexAdapter.PostViewHolder) obj;
				drawable = (BitmapDrawable) h.img.getDrawable();
				Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
				if (bitmap != null
						&& !bitmap.equals(adapter.bmDefault)
						&& !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}
			if (obj instanceof ImageView) {
				drawable = (BitmapDrawable) ((ImageView) obj).getDrawable();
				Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
				if (bitmap != null
						&& !bitmap.equals(bannerAdapter.bmDefault)
						&& !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}
		}
		// Clearing these makes the next successful first page rebuild the header, banner,
		// shortcuts and grid wiring for the new view hierarchy.
		isInitRefresh = false;
		headerView = null;
		super.onDestroyView();
	}

	/**
	 * Runs once per view, from parseData, after headerView has been filled. The header must
	 * already exist here, because it is handed to the grid before the adapter is set.
	 */
	private void initPullToRefresh() {
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshableView = pullToRefresh.getRefreshableView();

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (LinearLayout) mInflater.inflate(R.layout.lv_footer, null);
		footerView.setVisibility(View.GONE);
		lvFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.lvFooterProgressBar);
		lvFooterText = (TextView) footerView.findViewById(R.id.lvFooterText);

		refreshableView.setHeaderView(headerView);
		refreshableView.setFooterView(footerView);
		adapter = new PlazaIndexAdapter(listData, context);
		refreshableView.setAdapter(adapter);
		// Bitmaps are recycled as soon as the grid detaches a cell, unless the cell shows the
		// adapter's default bitmap. The child is dropped from viewsToRecycle so onDestroyView will
		// not touch it again.
		refreshableView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewAdded(View parent, View child) {
				viewsToRecycle.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				Log.d(TAG, "onChildViewRemoved");
				Object obj = child.getTag();
				if (obj instanceof PlazaIndexAdapter.PostViewHolder) {
					PlazaIndexAdapter.PostViewHolder h = (PlazaIndexAdapter.PostViewHolder) obj;
					BitmapDrawable drawable = (BitmapDrawable) h.img
							.getDrawable();
					Bitmap bitmap = drawable == null ? null : drawable
							.getBitmap();
					if (bitmap != null
							&& !bitmap.equals(adapter.bmDefault)
							&& !bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}
				viewsToRecycle.remove(child);

			}
		});

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Without a network the pull indicator is simply closed; otherwise
						// getDatas restarts from page 1, banner first.
						if (!Util.isNetworkConnected(context)) {
							pullToRefresh.onRefreshComplete();
						} else {
							getDatas();
						}
					}
				});
		pullToRefresh.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// This stops requests once the last page has been loaded. For example, with
				// pageCounts 3, a successful page 3 leaves current at 4 and the check fails.
				if (current <= pageCounts) {
					footerView.setVisibility(View.VISIBLE);
					if (!Util.isNetworkConnected(context)) {
						pullToRefresh.onRefreshComplete();
					} else {
						getPosts();
					}
				}
			}
		});

		refreshableView
				.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(StaggeredGridView parent,
							View view, int position, long id) {
						try {
							Map<String, Object> item = (Map<String, Object>) parent
									.getAdapter().getItem(position);
							Log.d(TAG, "position=" + position + ",item="
									+ item.toString());
							Intent intent = new Intent(context,
									ActivityPostDetails.class);
							// Concatenating with an empty string accepts an id stored either as a
							// number or as a string. A missing id becomes "null", fails to parse,
							// and ends up in the catch block below, which only logs.
							intent.putExtra("postId",
									Integer.parseInt("" + item.get("id")));
							startActivity(intent);

						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				});
	}

	private void defaultLoad() {
		Log.d(TAG, "defaultLoad");
		((AnimationDrawable) loadImg.getDrawable()).start();
		// The loading view replaces both the grid and the failure view until a response arrives or
		// the network check fails.
		loadingView.setVisibility(View.VISIBLE);
		pullToRefresh.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		if (!Util.isNetworkConnected(context)) {
			pullToRefresh.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
			pullToRefresh.onRefreshComplete();
		} else {
			getDatas();
		}
	}

	private void getDatas() {
		// Paging and the list restart from scratch; notifying the adapter right away makes an
		// existing grid show the emptied list.
		current = 1;
		listData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The footer exists only after initPullToRefresh. Its progress bar and loading text are
		// restored here because the last page of a previous load hid them.
		if (footerView != null) {
			lvFooterProgressBar.setVisibility(View.VISIBLE);
			lvFooterText.setText("更多数据加载中...");
		}
		getTopOnPosts();
	}

	private void getTopOnPosts() {
		Log.d(TAG, "getTopOnPosts");
		if (!Util.isNetworkConnected(context)) {
			pullToRefresh.onRefreshComplete();
		} else {
			// Reset before the request so that banners is an empty, non-null list if the request
			// fails, which getPosts' failure handler relies on when it reads its size.
			banners = new ArrayList<Map<String, Object>>();
			// The same URL template serves both lists. It is filled with the domain, the list
			// kind, the page number, the user id and the token, and the banner list always asks
			// for page 1.
			String url = String.format(baseUrl, domain, "topOn", 1,
					currentUserName, currentUserToken);
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, "getTopOnPosts.response="
								+ response.toString());
						if (response.getInt("code") == 200) {
							if (response.getJSONArray("posts") != null) {
								banners = new ArrayList<Map<String, Object>>();
								banners.addAll(Util.getList(response
										.getJSONArray("posts").toString()));
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the post list is requested
					// even when the banner request fails.
					getPosts();
				}
			});
		}
	}

	private void inflateBanner() {
		// An empty banner list still passes this check and inflates a pager with no indicator
		// buttons.
		if (banners != null) {
			// 设置广告栏
			View view = mInflater.inflate(R.layout.item_plaza_viewpager, null);
			ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			RadioGroup radioGroup = (RadioGroup) view
					.findViewById(R.id.indicator);

			RadioButton radioButton;
			RadioGroup.LayoutParams params;
			for (int i = 0; i < banners.size(); i++) {
				radioButton = (RadioButton) mInflater.inflate(
						R.layout.item_plaza_radiobutton, null);
				params = new RadioGroup.LayoutParams(Util.dp2px(context, 25),
						Util.dp2px(context, 2));
				params.setMargins(Util.dp2px(context, 2), 0,
						Util.dp2px(context, 2), 0);
				radioButton.setLayoutParams(params);
				// Each button's id equals its banner index, so the checked id of the group matches
				// the page shown.
				radioButton.setId(i);
				if (i == 0) {
					radioButton.setChecked(true);
				}
				radioGroup.addView(radioButton);
				// With a single banner there is nothing to switch between, so the indicator row is
				// hidden.
				if (banners.size() == 1) {
					radioGroup.setVisibility(View.GONE);
				}
			}
			bannerAdapter = new PlazaBannerPagerAdapter(context, view, banners);
			viewPager.setAdapter(bannerAdapter);
			// This mirrors the grid's listener: banner page images are tracked and recycled on
			// removal, except the pager adapter's default bitmap.
			viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

				@Override
				public void onChildViewAdded(View parent, View child) {
					viewsToRecycle.add(child);
				}

				@Override
				public void onChildViewRemoved(View parent, View child) {
					Log.d(TAG, "onChildViewRemoved");
					Object obj = child.getTag();
					if (obj instanceof ImageView) {
						ImageView h = (ImageView) obj;
						BitmapDrawable drawable = (BitmapDrawable) h
								.getDrawable();
						Bitmap bitmap = drawable == null ? null : drawable
								.getBitmap();
						if (bitmap != null
								&& !bitmap.equals(bannerAdapter.bmDefault)
								&& !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					viewsToRecycle.remove(child);
				}
			});

			// The pager opens on index 1 only when the adapter reports more than one page, so a
			// single-page pager never asks for an index it lacks.
			if (bannerAdapter.getCount() > 1) {
				viewPager.setCurrentItem(1);
			}
			headerView.addView(view);

		}
	}

	/**
	 * Adds a row of six fixed shortcuts below the banner. Each one opens the topic screen for a
	 * hard-coded circle id and display name.
	 */
	private void inflaterShortcut() {
		View view = mInflater.inflate(R.layout.item_plaza_shortcut, null);

		view.findViewById(R.id.shortcut_expert).setOnClickListener(
				new ShortCutOnclickListener(13, "流行时尚"));
		view.findViewById(R.id.shortcut_fashion).setOnClickListener(
				new ShortCutOnclickListener(11, "饰品游记"));
		view.findViewById(R.id.shortcut_gem).setOnClickListener(
				new ShortCutOnclickListener(10, "宝石圈"));
		view.findViewById(R.id.shortcut_diy).setOnClickListener(
				new ShortCutOnclickListener(9, "首饰DIY"));
		view.findViewById(R.id.shortcut_star).setOnClickListener(
				new ShortCutOnclickListener(6, "明星饰品"));
		view.findViewById(R.id.shortcut_friend).setOnClickListener(
				new ShortCutOnclickListener(5, "自拍"));
		headerView.addView(view);

	}

	/**
	 * Holds one circle id and name per shortcut and passes them as the circleId and circleName
	 * extras of the topic detail intent.
	 */
	class ShortCutOnclickListener implements View.OnClickListener {
		private int id;
		private String name;

		public ShortCutOnclickListener(int id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, ActivityTopicDetail.class);
			intent.putExtra("circleId", id);
			intent.putExtra("circleName", name);
			context.startActivity(intent);
		}
	}

	/**
	 * Requests page current of the recommended list. The same method serves the first load,
	 * pull-to-refresh (through getTopOnPosts) and load-more.
	 */
	private void getPosts() {
		if (!Util.isNetworkConnected(context)) {
			pullToRefresh.onRefreshComplete();
		} else {
			String url = String.format(baseUrl, domain, "recommend", current,
					currentUserName, currentUserToken);
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						Log.d(TAG, "getPosts.response=" + response.toString());
						// Any response that reaches this handler hides the loading and failure
						// views and shows the grid first. A non-200 code then swaps the failure
						// view back in, but only before the grid has been built.
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.VISIBLE);
						pullToRefresh.onRefreshComplete();
						if (response.getInt("code") == 200) {
							// pageCounts and counts are updated on every successful page, so the
							// end-of-list check below uses the latest totals.
							pageCounts = response.getInt("pageCount");
							counts = response.getInt("count");
							listData.addAll(Util.getList(response.getJSONArray(
									"posts").toString()));
							parseData();
						} else if (!isInitRefresh) {
							pullToRefresh.setVisibility(View.GONE);
							loadFailedView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					} finally {
						current++;
						// When the page just counted was the last one, the footer drops its
						// spinner. The end text appears only when the server reported a nonzero
						// count, so an empty list leaves the footer text unchanged.
						if (current > pageCounts) {
							if (lvFooterProgressBar != null) {
								lvFooterProgressBar.setVisibility(View.GONE);
							}
							if (counts > 0) {
								lvFooterText.setText("所有内容都已加载完毕");
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					// The failure view replaces the grid only when the grid is not built yet or
					// nothing at all is showing. A failed later page leaves the existing posts visible.
					if (!isInitRefresh || (listData.size() == 0 && banners.size() == 0)) {
						pullToRefresh.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.VISIBLE);
					}
					pullToRefresh.onRefreshComplete();
				}

			});
		}
	}

	private void parseData() {
		// The grid, header, banner and shortcuts are built once, on the first successful page;
		// later pages and refreshes only notify the adapter. Because isInitRefresh is only reset when the view is destroyed,
		// a refresh after this point keeps the banner and shortcut views from the first load.
		if (current == 1 && !isInitRefresh) {
			isInitRefresh = true;
			// 设置headerView
			if (headerView == null) {
				headerView = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				headerView.setLayoutParams(params);
				headerView.setOrientation(LinearLayout.VERTICAL);
			}

			inflateBanner();
			inflaterShortcut();
			initPullToRefresh();

		}
		// Runs on every successful page; adapter is non-null here because the first pass through
		// this method has just created it.
		adapter.notifyDataSetChanged();
	}

}
