/*
 * Shows paged post search results for a keyword in a pull-to-refresh list. onCreate gathers the
 * keyword argument, the host activity's keyword box, the user id, token and URL template.
 * onCreateView inflates the layout, and initPulllistView wires the adapter and listeners, then
 * starts the first search. searchCommon shows a loading animation and fetches page 1 after 800 ms.
 * Pull-down reloads page 1 and pull-up moves `current` toward `pageCounts`. getPosts replaces the
 * rows on page 1, appends them on later pages, and steps `current` back when a fetch does not
 * succeed. Row bitmaps are recycled when rows leave the list or the view is destroyed.
 */
package cn.net.normezo.activity.plaza.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.PlazaFollowAdapter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment{
	
	private static final String TAG = SearchResultFragment.class.getName();
	private Context context;
	private String domain;
	private String currentUserName;
	private String currentUserToken;
	private String keyword;
	
	private InputMethodManager imm;
	
	private String url_square_searchPosts;
	
	private EditText keywordsInput;
	
	private PullToRefreshListView pullToRefresh;
	private ListView refreshableView;
	/**
	 * The adapter is built over this same list, so each change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String,Object>> listData;
	
	private PlazaFollowAdapter adapter;
	
	/**
	 * 1-based page to request next; it is stepped back whenever a fetch for a later page fails, so
	 * the next pull-up retries that page.
	 */
	private int current = 1;
	/**
	 * Total pages, taken from "pageCount" in each successful response; pull-up sends no request
	 * once `current` passes it.
	 */
	private int pageCounts = 1;
	
	private View emptyView;		//空页面
	private View loadingView;	//加载页面
	
	/**
	 * Rows currently attached to the list, kept up to date by the hierarchy listener so
	 * onDestroyView can reach the ones still on screen.
	 */
	private List<View> viewsToRecycle;	//待回收的视图
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle, because getArguments() returns
		// null otherwise and this line would throw.
		this.keyword = this.getArguments().getString("keyword");
		this.context = this.getActivity();
		// The input is looked up in the host activity's layout, so that activity must already hold
		// R.id.keyword; searchCommon uses it on every search.
		this.keywordsInput = (EditText) this.getActivity().findViewById(R.id.keyword);
		this.domain = this.getString(R.string.domain);
		this.currentUserName = Util.getUserId(context);
    	this.currentUserToken = Util.getToken(context);
		this.url_square_searchPosts = this.getString(R.string.url_square_searchPosts);
		this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.viewsToRecycle = new ArrayList<View>();
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_list, null);
		// Kept detached and handed to the list only when page 1 comes back with zero results.
		this.emptyView = inflater.inflate(R.layout.empty_search_post, null);
		this.loadingView =  view.findViewById(R.id.loadingView);
		this.pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.pullListView);
		// This must come after loadingView is assigned, because initPulllistView ends by calling
		// searchCommon, which shows that view.
		initPulllistView();
		return view;
	}
	
	/**
	 * 视图销毁
	 */
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		
		for(View v:this.viewsToRecycle){
			try {
				PlazaFollowAdapter.PostViewHolder postViewHolder = (PlazaFollowAdapter.PostViewHolder) v.getTag();
				// 回收主视图中的用户头像
				Bitmap bm = ((BitmapDrawable)postViewHolder.userImg.getDrawable()).getBitmap();
				// The shared placeholder bitmap is skipped here because many rows display it; it
				// is recycled once, after the loop.
				if (!adapter.bmDefault.equals(bm)) {
					bm.recycle();
				}
				// 回收主视图中的宫格图
				int c = postViewHolder.gridImg.getChildCount();
				for(int i=0;i<c;i++){
					ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(i);
					Bitmap bm2 = ((BitmapDrawable)iv.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm2)) {
						bm2.recycle();
					}
				}
				Log.d(TAG, "onDestroy.recycle.success");
			} catch (Exception e) {
				Log.d(TAG, "onDestroy.recycle.fail");
			}
		}
		
		if (adapter.bmDefault != null && !adapter.bmDefault.isRecycled()) {
			adapter.bmDefault.recycle();
		}
		
		super.onDestroyView();
	}
	
	/**
	 * 设置拉动列表
	 */
	private void initPulllistView() {
		this.listData = new ArrayList<Map<String, Object>>();
		this.adapter = new PlazaFollowAdapter(listData, context);
		this.refreshableView = this.pullToRefresh.getRefreshableView();
		this.refreshableView.setAdapter(this.adapter);
		// The adapter also serves as the scroll listener.
		this.refreshableView.setOnScrollListener(this.adapter);
		
		// 设置主视图删除事件
		refreshableView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				try {
					PlazaFollowAdapter.PostViewHolder postViewHolder = (PlazaFollowAdapter.PostViewHolder) child.getTag();
					// 回收主视图中的用户头像
					Bitmap bm = ((BitmapDrawable)postViewHolder.userImg.getDrawable()).getBitmap();
					if(!bm.equals(adapter.bmDefault)){
						bm.recycle();
					}
					// 回收主视图中的宫格图
					int c = postViewHolder.gridImg.getChildCount();
					for(int i=0;i<c;i++){
						ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(0);
						Bitmap bm2 = ((BitmapDrawable)iv.getDrawable()).getBitmap();
						if (!adapter.bmDefault.equals(bm2)) {
							bm2.recycle();
						}
					}
				} catch (Exception e) {
				}
				// The row is dropped from tracking even when recycling failed, so onDestroyView
				// never touches it again.
				viewsToRecycle.remove(child);
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				viewsToRecycle.add(child);
			}
		});
		
		this.pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		this.pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullDownToRefresh");
				current = 1;
				getPosts();
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				// For example, with pageCounts 3 and current 3, current becomes 4 and the pull
				// only ends. It stays above the page count until a pull-down resets it to 1.
				current++;
				if (current > pageCounts) {
					pullToRefresh.onRefreshComplete();
				} else {
					getPosts();
				}
			}
		});
		
		this.pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = (Map<String, Object>) refreshableView.getItemAtPosition(position);
				Intent i = new Intent(context, ActivityPostDetails.class);
				// Joining with "" lets an Integer or a String id both parse, but a non-numeric id
				// throws NumberFormatException.
				i.putExtra("postId", Integer.parseInt(item.get("id") + ""));
				startActivity(i);
			}
		});
		searchCommon();
	}
	
	/**
	 * 基础搜索
	 */
	public void searchCommon() {
		this.keywordsInput.clearFocus();
		this.imm.hideSoftInputFromWindow(this.keywordsInput.getWindowToken(), 0);
		// The list is hidden and the loading view shown until getPosts reaches its finally block
		// or its failure branch.
		this.pullToRefresh.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		
		// The drawable of loading_image must be an AnimationDrawable, or this cast throws.
		AnimationDrawable ad = (AnimationDrawable) ((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable();
        ad.start();
        // The Handler posts to the thread that calls searchCommon, and nothing cancels the pending
        // fetch.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				current = 1;
				getPosts();
			}
		}, 800);
	}
	
	/**
	 * 开始搜索
	 */
	public void startSearch(String keyword) {
		// Replaces the keyword and reruns the whole search from page 1, so the old results are
		// cleared when the first page arrives.
		this.keyword = keyword;
		searchCommon();
	}

	// 获取帖子
	private void getPosts() {
		// With no network the list is restored and the page is stepped back, so that a later
		// pull-up asks for the same page again.
		if (!Util.isNetworkConnected(context) && !Util.isNetworkConnected(context)) {
			pullToRefresh.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			if (current > 1) {
				current--;
			}
			pullToRefresh.onRefreshComplete();
		} else {
			// The template is filled in this order: domain, page number, user name, token.
			String url = String.format(url_square_searchPosts, domain, current, currentUserName, currentUserToken);
			RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
					try {
						Log.d(TAG, "getPosts.response=" + response.toString());
						// Any code other than 200 is treated as a failed page, and the page is
						// stepped back.
						if(response.getInt("code") == 200){
							// 在此处处理采用默认的控制风格。
							super.onSuccess(statusCode, headers, response);
							pageCounts = response.getInt("pageCount");
							int counts = response.getInt("count");
							// On page 1 the old rows are cleared first, so a new keyword replaces
							// the previous results instead of adding to them.
							if(current==1){
								listData.clear();
								if(counts==0){
									((TextView)emptyView.findViewById(R.id.errTips)).setText(Html.fromHtml("没有找到和\"<font color=\"#10b524\">"+TextUtils.htmlEncode(String.valueOf(keyword))+"</font>\"相关的帖子"));
									pullToRefresh.setEmptyView(emptyView);
									adapter.notifyDataSetChanged();
									// Returning here still runs the finally block, which shows the
									// list with its empty view and ends the refresh.
									return;
								}
							}
							// Util.getList turns the "posts" array text into row maps, which are
							// appended after any earlier pages.
							listData.addAll(Util.getList(response.getJSONArray("posts").toString()));
							adapter.notifyDataSetChanged();
						} else if (current > 1) {
							current--;
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					} finally {
						// This runs on every path, including the early return and a JSONException,
						// so the loading view is always dismissed after a response.
						pullToRefresh.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						pullToRefresh.onRefreshComplete();
					}
				};
	
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					// The list is shown again and the loading view is hidden.
					pullToRefresh.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					// This mirrors the offline branch: page 1 stays at 1, and a later page is
					// stepped back so it can be retried.
					if (current > 1) {
						current--;
					}
					pullToRefresh.onRefreshComplete();
				};
			});
		}
	}
}
