/*
 * Shows a paged, pull-to-refresh staggered grid of posts loaded from a server, and opens a post's
 * detail screen when an item is tapped. onCreate reads the domain, the URL template and the user's
 * id and token. onViewCreated wires up the grid and calls defaultLoad, which either shows a
 * failure view or calls getDatas. getDatas resets to page 1, clears the list and calls getPosts,
 * which appends each returned page. Scrolling to the end loads the next page while current is at
 * most pageCounts. Bitmaps in grid children are recycled when a child is removed and when the view
 * is destroyed, except the adapter's default bitmap.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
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

public class FragmentPlazaNewest extends Fragment {
	public static final String TAG = FragmentPlazaNewest.class.getSimpleName();
	/**
	 * This same list instance is passed to the adapter and is only cleared or appended in place.
	 * Reassigning it would detach the adapter from the data.
	 */
	private List<Map<String, Object>> listData;
	private Context context;
	/**
	 * 总页数
	 */
	private int pageCounts = 1;
	/**
	 * 下一次要加载的页码,默认第一页
	 */
	private int current = 1;
	/**
	 * baseUrl is a format template that getPosts fills with domain, "time", the page number, user
	 * id and token, in that order.
	 */
	private String domain, baseUrl, currentUserName, currentUserToken;

	private View loadFailedView, loadingView;
	private ImageView loadImg;
	private LinearLayout footerView;
	private StaggeredGridView refreshableView;
	private PullToRefreshStaggeredGridView pullToRefresh;
	/**
	 * Holds the grid children that are currently attached, kept in step by the hierarchy listener,
	 * so onDestroyView can free their bitmaps.
	 */
	private List<View> viewsToRecycle = new ArrayList<View>();
	private PlazaIndexAdapter adapter;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context = getActivity();
		domain = getString(R.string.domain);
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
		baseUrl = getString(R.string.url_getSquarePosts);
		listData = new ArrayList<Map<String, Object>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
						// The reload runs 500 ms after the click through a Handler created on the
						// UI thread, so defaultLoad touches views on that thread.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								defaultLoad();
							}
						}, 500);
					}
				});
		/**
		 * 获取PullToRefreshStaggeredGridView
		 */
		pullToRefresh = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initPullToRefresh must run first, because it creates the adapter that getDatas notifies.
		initPullToRefresh();
		defaultLoad();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		// 释放图片资源
		for (View v : viewsToRecycle) {
			Object obj = v.getTag();
			if (obj instanceof PlazaIndexAdapter.PostViewHolder) {
				PlazaIndexAdapter.PostViewHolder h = (PlazaIndexAdapter.PostViewHolder) obj;
				BitmapDrawable drawable = (BitmapDrawable) h.img.getDrawable();
				Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
				// The adapter's default bitmap is shared by many cells, so it is skipped. The
				// isRecycled check avoids recycling a bitmap twice.
				if (bitmap != null && !bitmap.equals(adapter.bmDefault)
						&& !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		super.onDestroyView();
	}

	/**
	 * 初始化 PullToRefreshStaggeredGridView
	 */
	private void initPullToRefresh() {
		// 设置拉动模式为仅允许从上往下拉动刷新
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		/**
		 * 获取可刷新布局
		 */
		refreshableView = pullToRefresh.getRefreshableView();

		/**
		 * 添加底部正在加载的项
		 */
		footerView = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.lv_footer, null);
		// The footer serves as the load-more indicator. getPosts hides it once the last page has
		// been fetched.
		refreshableView.setFooterView(footerView);

		// 设置Adapter
		adapter = new PlazaIndexAdapter(listData, context);
		refreshableView.setAdapter(adapter);
		// 设置子视图增删监听，移除时释放图片
		refreshableView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// Every child added to the grid is tracked so its bitmap can be released later.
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
					// This follows the same rule as onDestroyView: never recycle the shared
					// default bitmap or an already recycled one.
					if (bitmap != null && !bitmap.equals(adapter.bmDefault)
							&& !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				// The child is dropped from tracking so that onDestroyView does not visit it
				// again.
				viewsToRecycle.remove(child);
			}
		});

		// 设置下拉刷新监听器
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// 刷新
				getDatas();
				// 刷新完毕
				pullToRefresh.onRefreshComplete();
			}
		});

		// 设置加载更多，

		pullToRefresh
				.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
					// 设置上拉加载更多监听器
					@Override
					public void onLoadmore() {
						// 如果当前页小于等于总页数则继续获取下一页数据
						if (current <= pageCounts) {
							// current is the next page to request. For example, with pageCounts 3,
							// after pages 1 to 3 load, current becomes 4 and further load-more
							// events do nothing.
							getPosts();
						}
					}
				});

		/**
		 * 设置Item单击事件监听器
		 */
		refreshableView
				.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
					@Override
					public void onItemClick(StaggeredGridView parent,
							View view, int position, long id) {
						try {
							@SuppressWarnings("unchecked")
							Map<String, Object> item = (Map<String, Object>) parent
									.getAdapter().getItem(position);
							Log.d(TAG, "position=" + position + ",item="
									+ item.toString());
							Intent intent = new Intent(context,
									ActivityPostDetails.class);
							// The id is turned into a string and then parsed. A missing or
							// non-numeric id throws, the catch logs it, and the click then does
							// nothing.
							intent.putExtra("postId",
									Integer.parseInt(item.get("id") + ""));
							FragmentPlazaNewest.this.startActivity(intent);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				});

	}

	/**
	 * 默认数据加载,获取第一次数据
	 */
	private void defaultLoad() {
		Log.d(TAG, "defaultLoad");
		((AnimationDrawable) loadImg.getDrawable()).start();
		// The loading animation is shown and both the list and the failure view are hidden before
		// the network check decides what to show next.
		loadingView.setVisibility(View.VISIBLE);
		pullToRefresh.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		if (!Util.isNetworkConnected(context)) {
			pullToRefresh.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		} else {
			getDatas();
		}
	}

	// 加载数据，将当前页置为1，清空原数据，重新获取
	private void getDatas() {
		// current and listData are reset together so the response to page 1 fills an empty list.
		// The adapter is told now so stale cells disappear at once.
		current = 1;
		listData.clear();// 清空原有数据
		adapter.notifyDataSetChanged();
		getPosts();
	}

	/**
	 * 获取对应页数的数据
	 */
	private void getPosts() {
		if (!Util.isNetworkConnected(context)) {// 如果网络不能用
			pullToRefresh.onRefreshComplete();
		} else {
			// With current 2, this requests the second page of posts for the current user.
			String url = String.format(baseUrl, domain, "time", current,
					currentUserName, currentUserToken);
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						Log.d(TAG, "getPosts.response=" + response.toString());
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.VISIBLE);
						pullToRefresh.onRefreshComplete();
						// Only code 200 updates pageCounts and appends posts. Any other code, or a
						// JSONException, still reaches the finally block, so current advances
						// anyway.
						if (response.getInt("code") == 200) {
							pageCounts = response.getInt("pageCount");
							listData.addAll(Util.getList(response.getJSONArray(
									"posts").toString()));
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					} finally {
						// 当前页加1
						current += 1;
						// 如果当前页大于页码页数，则说明已经没数据，那么隐藏footerView
						if (current > pageCounts) {
							// After the increment, with pageCounts 2, loading page 2 gives current
							// 3, which is greater than 2. The footer is then hidden, and its
							// negative top padding collapses the space it took up.
							footerView.setVisibility(View.GONE);
							footerView.setPadding(0, -footerView.getHeight(),
									0, 0);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					// If nothing has been loaded yet, the full failure view with its reload button
					// appears. Otherwise the existing posts stay visible. current is not
					// incremented here, so the next load-more asks for the same page again.
					if (listData.size() == 0) {
						pullToRefresh.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.VISIBLE);
					} else {
						Log.e(TAG, e.getMessage(), e);
						loadingView.setVisibility(View.GONE);
						loadFailedView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.VISIBLE);
						pullToRefresh.onRefreshComplete();
					}
				}
			});
		}
	}

}
