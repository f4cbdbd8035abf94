/*
 * Shows a paged, pull-to-refresh list of users for one expert type, fetched from a formatted
 * server URL, and opens a profile screen when a row is tapped. Loading starts from onViewCreated
 * or setUserVisibleHint once the page is visible. defaultLoad waits 500 ms, then either reads the
 * cached first page or calls getData to post the request, and both paths end in
 * parseResponseContent. The fields current and pageCounts are shared by the refresh listeners,
 * getData and parseResponseContent to track paging. Loading, failed and empty views are toggled by
 * visibility, and row bitmaps other than the adapter's default are recycled when rows leave the
 * list and when the view is destroyed.
 */
package cn.net.normezo.activity.findfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.adapter.findfriend.UserListAdapter;
import cn.net.normezo.adapter.findfriend.UserListAdapter.ViewHolder;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;
import cn.net.normezo.util.cache.DataCacheUtil.DataCacheModel;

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

public class FragmentFindFriendExpertList extends Fragment {
	public static final String TAG = FragmentFindFriendExpertList.class
			.getSimpleName();
	private PullToRefreshListView pulllistView;
	private UserListAdapter adapter;
	private List<Map<String, Object>> listData;
	/**
	 * Formatted into the request URL and the cache key, so it must be set before the first load.
	 */
	private int expertType;
	private Context context;
	/**
	 * One-based page index of the last page requested; pageCounts holds the total page count from
	 * the latest response.
	 */
	private int current = 1;
	private int pageCounts = 1;
	private String domain;
	private String url_getExperts;
	private View loadingView;
	private View loadFailedView;
	private TextView emptyView;
	private String currentUserName;
	private String currentUserToken;
	/** 标记view是否已被销毁 */
	private boolean viewDestroyed = false;
	/**
	 * Holds the rows currently attached to the list, tracked by the hierarchy listener, so
	 * onDestroyView can recycle their bitmaps.
	 */
	private List<View> viewsToRecycle = new ArrayList<View>();

	public void setExpertType(int expertType) {
		this.expertType = expertType;
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context = getActivity();
		domain = getString(R.string.domain);
		url_getExperts = getString(R.string.url_getExperts);
		// User id and token are read once here and become part of every request URL and cache key.
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.findfriend_expert_list, container,
				false);
		loadingView = inflater.inflate(R.layout.common_loading, container,
				false);
		loadFailedView = inflater.inflate(R.layout.common_load_failed,
				container, false);
		loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadFailedView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						pulllistView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.VISIBLE);
						defaultLoad();
					}
				});
		emptyView = new TextView(context);
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
		pulllistView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		pulllistView.setEmptyView(loadingView);
		listData = new ArrayList<Map<String, Object>>();
		adapter = new UserListAdapter(listData, context);
		pulllistView.setAdapter(adapter);
		pulllistView.setAdapter(null);
		pulllistView.setEmptyView(loadFailedView);
		pulllistView.setAdapter(adapter);
		// The adapter is also registered as the list's scroll listener.
		pulllistView.setOnScrollListener(adapter);
		pulllistView
				.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						viewsToRecycle.add(child);
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
						// Recycles the leaving row's bitmap unless it is the adapter's shared
						// default; any failure (no ViewHolder tag, non-bitmap drawable) is
						// swallowed so the row is still dropped from viewsToRecycle.
						try {
							ViewHolder viewHolder = (ViewHolder) child.getTag();
							Bitmap bm = ((BitmapDrawable) viewHolder.userImg
									.getDrawable()).getBitmap();
							if (!adapter.bmDefault.equals(bm)) {
								bm.recycle();
							}
						} catch (Exception e) {
						}
						viewsToRecycle.remove(child);
					}
				});
		pulllistView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.d(TAG, "onPullDownToRefresh");
						// Resetting to page 1 makes parseResponseContent replace the list instead
						// of appending, and makes getData refresh the cache.
						current = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.d(TAG, "onPullUpToRefresh");
						// Advances the page; past pageCounts only the refresh animation ends.
						// Example: current 2, pageCounts 3 gives 3 and requests page 3.
						current++;
						if (current > pageCounts) {
							pulllistView.onRefreshComplete();
						} else {
							getData();
						}
					}
				});
		pulllistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of listData, so position 1 maps to listData index 0; the
				// "id" value must parse as an int.
				int userId = Integer.parseInt(listData.get(position - 1)
						.get("id").toString());
				Intent intent = new Intent(context, ProfileActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		pulllistView.setEmptyView(emptyView);
		// Starts in the loading state with the failed and empty views hidden.
		loadingView.setVisibility(View.VISIBLE);
		pulllistView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated,this.getUserVisibleHint()="
				+ this.getUserVisibleHint() + ",this" + this);
		super.onViewCreated(view, savedInstanceState);
		viewDestroyed = false;
		// Pages that are not visible wait until setUserVisibleHint(true) triggers the load.
		if (this.getUserVisibleHint()) {
			defaultLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
		// Stops setUserVisibleHint from touching views after they are gone.
		viewDestroyed = true;
		// The default bitmap is recycled only after this loop, because each comparison here uses
		// it.
		for (View v : viewsToRecycle) {
			try {
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				if (viewHolder != null) {
					Bitmap bm = ((BitmapDrawable) viewHolder.userImg
							.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm)) {
						bm.recycle();
					}
				}
			} catch (Exception e) {
			}
		}
		if (adapter.bmDefault != null && !adapter.bmDefault.isRecycled()) {
			adapter.bmDefault.recycle();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser
				+ ",pulllistView=" + pulllistView + ",this" + this);
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView, hence the null check; the load repeats each time the
		// page becomes visible.
		if (isVisibleToUser && !viewDestroyed && pulllistView != null) {
			defaultLoad();
		}
		// Hiding the page resets it to the loading state, so the next show starts with the
		// spinner.
		if (!isVisibleToUser && !viewDestroyed && loadingView != null
				&& pulllistView != null && emptyView != null) {
			loadingView.setVisibility(View.VISIBLE);
			pulllistView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		}
	}

	private void defaultLoad() {
		Log.d(TAG, "defaultLoad");
		((AnimationDrawable) ((ImageView) loadingView
				.findViewById(R.id.loading_image)).getDrawable()).start();
		// The runnable runs 500 ms later on the thread whose looper created the Handler; offline,
		// it shows the load-failed view with its reload button.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Util.isNetworkConnected(context)) {
					loadingView.setVisibility(View.GONE);
					pulllistView.setVisibility(View.VISIBLE);
					loadFailedView.setVisibility(View.VISIBLE);
				} else {
					// Only page 1 uses the cache, keyed by the same formatted URL that getData
					// stores under. On a later page the list already holds data, so it is just
					// redisplayed without a request.
					if (current == 1) {
						String cacheName = String.format(url_getExperts,
								domain, expertType, current, currentUserName,
								currentUserToken);
						String contents = DataCacheUtil.getUrlCache(cacheName,
								DataCacheModel.DATA_CACHE_MODEL_LONG);
						if (!TextUtils.isEmpty(contents)) {
							parseResponseContent(contents);
						} else {
							getData();
						}
					} else {
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.GONE);
						pulllistView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}, 500);
	}

	private void getData() {
		Log.d(TAG, "getData,current=" + current);
		// Offline, the page increment from pull-up is undone so the next pull-up retries the same
		// page; current 3 becomes 2.
		if (!Util.isNetworkConnected(context)) {
			if (current > 1) {
				current--;
			}
			pulllistView.onRefreshComplete();
		} else {
			final String url = String.format(url_getExperts, domain, expertType,
					current, currentUserName, currentUserToken);
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						int code = response.getInt("code");
						// Only a body code of 200 is handled; other codes leave the list unchanged
						// and only end the loading state.
						if (code == 200) {
							super.onSuccess(statusCode, headers, response);
							String jsonString = response.toString();
							// 缓存
							if (current == 1) {
								// Only the first page is cached, keyed by the full URL including
								// user and token.
								DataCacheUtil.setUrlCache(jsonString, url);
							}
							parseResponseContent(jsonString);
						} else {
							Log.d(TAG, "onSuccess,statusCode=" + statusCode);
							loadingView.setVisibility(View.GONE);
							pulllistView.onRefreshComplete();
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						pulllistView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					// A failed request rolls the page back as in the offline case.
					if (current > 1) {
						current--;
					}
					pulllistView.onRefreshComplete();
				}
			});
		}
	}

	private void parseResponseContent(String jsonString) {
		// 解析返回的专家列表
		try {
			final JSONObject jsonObject = new JSONObject(jsonString);
			// pageCounts is updated before the mode decision in the finally block.
			pageCounts = jsonObject.getInt("pageCount");
			if (current == 1) {
				// The first page replaces the list rather than appending to it.
				listData.removeAll(listData);
			}
			listData.addAll(Util.getList(jsonObject.getJSONArray("experts")
					.toString()));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// Runs even when parsing fails, so the spinner and refresh animation always stop.
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			pulllistView.setVisibility(View.VISIBLE);
			pulllistView.onRefreshComplete();
			// Pull-up stays enabled only while pages remain. Example: current 2, pageCounts 2
			// gives PULL_FROM_START.
			if (current < pageCounts) {
				pulllistView.setMode(Mode.BOTH);
			} else {
				pulllistView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
}
