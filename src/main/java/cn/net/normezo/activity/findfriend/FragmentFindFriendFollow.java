/*
 * Shows a paged, pull-to-refreshable list of the users a given user follows, read from the follows
 * array of each response. defaultLoad is the entry point from onViewCreated, the visibility hint
 * and the reload button: it parses a cached page 1 when one exists and otherwise calls getData.
 * getData posts to the formatted URL and passes a response whose code is 200 to
 * parseResponseContent. current and pageCounts carry the paging state between these methods, and
 * row views collected by the hierarchy listener have their bitmaps recycled on removal or in
 * onDestroyView.
 */
package cn.net.normezo.activity.findfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.zone.ActivityFollowsAndFans;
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

public class FragmentFindFriendFollow extends Fragment{
	public static final String TAG=FragmentFindFriendFollow.class.getSimpleName();
	private String url_myfollowsList;
	private String domain;
	private String currentUserName,currentUserToken;
	private Context context;
	private UserListAdapter adapter;
	private View loadingView,loadFailedView;
	private View emptyView;
	private PullToRefreshListView pulllistView;
	/**
	 * Page of the latest request, from 1; page 1 responses replace the rows and later pages
	 * append.
	 */
	private int current = 1;
	/**
	 * Page total from the last parsed response; compared against current to allow or stop pull-up
	 * loading.
	 */
	private int pageCounts = 1;
	/**
	 * Sent in the URL; remains 0 when the host activity does not provide it.
	 */
	private int userId=0;
	/**
	 * Shared with the adapter and changed in place, so the adapter only needs
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listData;
	/**
	 * True between onDestroyView and the next onViewCreated; visibility changes in that window
	 * leave the views alone.
	 */
	private boolean viewDestroyed=false;
	/**
	 * Rows attached to the list, kept so onDestroyView can recycle their bitmaps.
	 */
	private List<View> viewsToRecycle=new ArrayList<View>();

	@Override
	public void onCreate(Bundle saveInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context=getActivity();
		domain=getString(R.string.domain);
		currentUserName=Util.getUserId(context);
		currentUserToken=Util.getToken(context);
		url_myfollowsList=getString(R.string.url_myfollowsList);
		// Compared by simple class name before casting, so other hosts keep userId at 0.
		if (getActivity().getClass().getSimpleName().equals("ActivityFollowsAndFans")){
			userId=((ActivityFollowsAndFans)getActivity()).getUserId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		final View view = inflater.inflate(R.layout.pull_to_refresh_list, container, false);
		loadingView=view.findViewById(R.id.loadingView);
		loadFailedView=view.findViewById(R.id.loadFailedView);

		loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to the spinner first lets defaultLoad run as it does on a first load.
				pulllistView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				defaultLoad();
			}
		});

		emptyView = inflater.inflate(R.layout.empty_follow, null);
		pulllistView=(PullToRefreshListView)view.findViewById(R.id.pullListView);
		// The empty view replaces the rows whenever the adapter has none.
		pulllistView.setEmptyView(emptyView);

		listData = new ArrayList<Map<String,Object>>();
		adapter=new UserListAdapter(listData, context);
		pulllistView.setAdapter(adapter);
		pulllistView.setOnScrollListener(adapter);

		// Track row views and recycle their bitmaps when rows are removed
		pulllistView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

			@Override
			public void onChildViewAdded(View parent, View child) {
				viewsToRecycle.add(child);
			}
			@Override
			public void onChildViewRemoved(View parent, View child) {
				// The row's bitmap is recycled unless it is the adapter's shared default; cast or
				// null failures are swallowed and the row is still dropped from tracking.
				try{
					ViewHolder viewHolder=(ViewHolder)child.getTag();
					Bitmap bm=((BitmapDrawable)viewHolder.userImg.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm)){
						bm.recycle();
					}
				}catch(Exception e){}
				viewsToRecycle.remove(child);
			}
		});

		pulllistView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullDownToRefresh");
				// Pull-down restarts at page 1, so the parsed result replaces listData.
				current=1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				// Example: with pageCounts=1 and current=1, pull-up makes current 2, which exceeds
				// pageCounts, so only the spinner is stopped.
				current=current+1;
				if (current>pageCounts){
					pulllistView.onRefreshComplete();
				}
				else{
					getData();
				}
			}
		});

		pulllistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is one ahead of the listData index, so position 1 opens the
				// profile for listData item 0.
				int userId=Integer.parseInt(listData.get(position-1).get("id").toString());
				Intent intent=new Intent(context,ProfileActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		//初始化状态
		emptyView.setVisibility(View.GONE);
		pulllistView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		viewDestroyed=false;
		// Loading waits for visibility; a hidden page is loaded later through setUserVisibleHint.
		if (getUserVisibleHint()){
			defaultLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
		viewDestroyed=true;
		// Frees each tracked row bitmap except the shared default, and then the default bitmap
		// itself.
		for(View v:viewsToRecycle){
			try{
				ViewHolder viewHolder=(ViewHolder)v.getTag();
				if (viewHolder!=null){
					Bitmap bm=((BitmapDrawable)viewHolder.userImg.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm)){
						bm.recycle();
					}
				}
			}catch(Exception e){}
		}
		if (adapter.bmDefault!=null&&!adapter.bmDefault.isRecycled()){
			adapter.bmDefault.recycle();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView, pulllistView is null and the hint is ignored; every later switch to
		// visible reruns defaultLoad.
		if (isVisibleToUser&&!viewDestroyed&&pulllistView!=null){
			defaultLoad();
		}
		// Hiding the page restores the spinner, so a failure on the next showing is reported
		// through the failed view.
		if (!isVisibleToUser&&!viewDestroyed&&pulllistView!=null&&loadingView!=null){
			pulllistView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void defaultLoad(){
		Log.d(TAG, "defaultLoad");
		AnimationDrawable animationDrawable=(AnimationDrawable) ((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable();
		// Starts the spinner; the loading image's drawable is cast to AnimationDrawable.
		animationDrawable.start();

		// Without a network only the failed view is shown; neither the cache nor the server is
		// read.
		if(!Util.isNetworkConnected(context)){
			pulllistView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}
		else{
			if (current==1){
				// Built from the same format and arguments as the URL in getData, so a page 1
				// cached there is found here; it is read with DATA_CACHE_MODEL_MEDIUM.
				String cacheName=String.format(url_myfollowsList, domain,userId,current,currentUserName,currentUserToken);
				String contents = DataCacheUtil.getUrlCache(cacheName, DataCacheModel.DATA_CACHE_MODEL_MEDIUM);
				if (!TextUtils.isEmpty(contents)){
					parseResponseContent(contents);
				}else{
					getData();
				}
			}
			else{
				// Later pages already sit in listData, so the list is just shown and redrawn.
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				pulllistView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	}


	private void getData(){
		if(!Util.isNetworkConnected(context)){
			// Reverts the page advanced by pull-up so the same page is asked for next time;
			// current stays at least 1.
			if (current>1){
				current--;
			}
			pulllistView.onRefreshComplete();
		}else{
			final String url=String.format(url_myfollowsList, domain,userId,current,currentUserName,currentUserToken);

			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// A body whose code is not 200 is logged and treated as a failed load;
						// super.onSuccess is reached only for code 200.
						if (response.getInt("code")==200){
							super.onSuccess(statusCode, headers, response);
							String jsonString = response.toString();
							// Caching is limited to page 1, keyed by the request URL that
							// defaultLoad rebuilds.
							if (current==1){
								DataCacheUtil.setUrlCache(jsonString, url);
							}
							parseResponseContent(jsonString);
						}
						else{
							Log.d(TAG, "onSuccess,statusCode="+statusCode);
							showLoadFailed();
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						showLoadFailed();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					// Rolls back the pull-up page, as the offline branch does.
					if (current>1){
						current--;
					}
					Log.e(TAG, e.getMessage(), e);
					showLoadFailed();
				}
			});
		}
	}

	/**
	 * Stops the pull spinner; the failed view replaces the spinner only when no content was shown
	 * yet, so a failed later page keeps the rows on screen.
	 */
	private void showLoadFailed(){
		pulllistView.onRefreshComplete();
		if (loadingView.getVisibility()==View.VISIBLE){
			loadingView.setVisibility(View.GONE);
			pulllistView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}
	}

	private void parseResponseContent(String jsonString){
		try {
			JSONObject jsonPageInfo = new JSONObject(jsonString);
			// A missing key raises JSONException, which is logged while the finally block still
			// shows the list.
			pageCounts=jsonPageInfo.getInt("pageCount");
			if (current==1){
				// Clearing on page 1 keeps a refresh from duplicating rows.
				listData.removeAll(listData);
			}
			listData.addAll(Util.getList(jsonPageInfo.getJSONArray("follows").toString()));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}finally{
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			pulllistView.setVisibility(View.VISIBLE);
			pulllistView.onRefreshComplete();
			// Pull-up is offered only while pages remain: pageCounts=2 gives BOTH after page 1 and
			// PULL_FROM_START after page 2.
			if (current<pageCounts){
				pulllistView.setMode(Mode.BOTH);
			}else{
				pulllistView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
}
