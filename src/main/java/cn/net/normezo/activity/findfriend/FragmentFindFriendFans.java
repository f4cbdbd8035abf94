/*
 * Shows a paged list of the users who follow a given user, with pull-to-refresh. onViewCreated,
 * the visibility hint and the reload button call defaultLoad, which parses a cached page 1 when
 * one exists and otherwise calls getData. getData posts to the formatted URL and hands a
 * successful JSON body to parseResponseContent, which fills listData and sets the pull modes. The
 * fields current and pageCounts carry paging state across these paths: pull-down resets current to
 * 1, pull-up advances it, and failures step it back. Row bitmaps are tracked through hierarchy
 * callbacks and recycled when rows leave the list or the view is destroyed.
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
import android.widget.TextView;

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

public class FragmentFindFriendFans extends Fragment{
	public static final String TAG=FragmentFindFriendFans.class.getSimpleName();
	private String url_myfansList;
	private String domain;
	private String currentUserName,currentUserToken;
	private Context context;
	private UserListAdapter adapter;
	private View loadingView,loadFailedView;
	private View emptyView;
	private PullToRefreshListView pulllistView;
	/**
	 * Page number of the most recent request, starting at 1; page 1 replaces listData while higher
	 * pages append to it.
	 */
	private int current = 1;
	/**
	 * Total pages reported by the last parsed response; it decides whether pull-up loading stays
	 * enabled.
	 */
	private int pageCounts = 1;
	/**
	 * Id placed in the request URL; stays 0 unless the host activity supplies one in onCreate.
	 */
	private int userId=0;
	/**
	 * Backing list handed to the adapter; it is changed in place so notifyDataSetChanged picks up
	 * new rows.
	 */
	private List<Map<String, Object>> listData;
	/**
	 * Set in onDestroyView and cleared in onViewCreated so setUserVisibleHint does not touch views
	 * that are gone.
	 */
	private boolean viewDestroyed=false;
	/**
	 * Row views currently attached to the list, collected so their bitmaps can be recycled when
	 * the view is destroyed.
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
		url_myfansList=getString(R.string.url_myfansList);
		// The host is matched by simple class name before the cast, so any other host leaves
		// userId at 0.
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

		// Retry hides everything but the spinner first, so defaultLoad starts from the same state
		// as a first load.
		loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pulllistView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				defaultLoad();
			}
		});

		emptyView = inflater.inflate(R.layout.empty_follow, null);
		//empty提示
		ImageView tipImg = (ImageView)emptyView.findViewById(R.id.tips_img);
		tipImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_fans));
		TextView tipTitle = (TextView)emptyView.findViewById(R.id.tips_title);
		tipTitle.setText("多发你的饰品故事");
		TextView tipSubTitle = (TextView)emptyView.findViewById(R.id.tips_subTitle);
		tipSubTitle.setText("会让你的粉丝多起来喔");
		pulllistView=(PullToRefreshListView)view.findViewById(R.id.pullListView);
		// The list shows this view in place of rows whenever the adapter is empty.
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
				// A removed row's bitmap is recycled unless it is the adapter's shared default
				// image; a tag that is not a ViewHolder or a drawable that is not a BitmapDrawable
				// throws and is ignored, and the row is still untracked.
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
				// Pull-down always reloads from page 1, which clears listData when the response is
				// parsed.
				current=1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				// The page is advanced before the check; once it passes pageCounts no request is
				// sent and the spinner is just stopped. Example: pageCounts=2 and current=2 make
				// current 3, so nothing is fetched.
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
				// position - 1 maps the clicked row back to its listData index, so position 0 is
				// treated as a row with no data; the row's id entry is parsed as an int.
				int userId=Integer.parseInt(listData.get(position-1).get("id").toString());

				Intent intent=new Intent(context,ProfileActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		//初始化状态
		emptyView.setVisibility(View.GONE);
		// Only the loading view starts visible; onViewCreated or setUserVisibleHint then starts
		// the load.
		pulllistView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewDestroyed=false;
		// Loads only when already visible to the user; otherwise setUserVisibleHint starts the
		// load when the page is shown.
		if (getUserVisibleHint()){
			defaultLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
		viewDestroyed=true;
		// Recycles each tracked row's bitmap except the shared default, and after the loop the
		// default bitmap itself.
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
		// pulllistView is null until onCreateView runs, so a hint delivered before the view exists
		// does nothing; each time the page becomes visible defaultLoad runs again.
		if (isVisibleToUser&&!viewDestroyed&&pulllistView!=null){
			defaultLoad();
		}
		// When hidden, the list is swapped back to the spinner, so the next showing starts from
		// the loading state and a failure then shows the failed view.
		if (!isVisibleToUser&&!viewDestroyed&&pulllistView!=null&&loadingView!=null&&emptyView!=null){
			pulllistView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void defaultLoad(){
		Log.d(TAG, "defaultLoad");
		// The loading image's drawable is cast to AnimationDrawable and started as the spinner.
		AnimationDrawable animationDrawable=(AnimationDrawable) ((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable();
		animationDrawable.start();

		// Offline, the failed view with its reload button is shown and neither the cache nor the
		// server is read.
		if(!Util.isNetworkConnected(context)){
			pulllistView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}
		else{
			if (current==1){
				// The key is built with the same format and arguments as the URL in getData, so it
				// matches the entry cached after a successful page-1 fetch; it is read with
				// DATA_CACHE_MODEL_MAX.
				String cacheName=String.format(url_myfansList, domain,userId,current,currentUserName,currentUserToken);
				String contents = DataCacheUtil.getUrlCache(cacheName, DataCacheModel.DATA_CACHE_MODEL_MAX);
				if (!TextUtils.isEmpty(contents)){
					parseResponseContent(contents);
				}else{
					getData();
				}
			}
			else{
				// Pages beyond the first are already in listData, so the list is just shown again
				// without a request.
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				pulllistView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getData(){
		if(!Util.isNetworkConnected(context)){
			// Undoes the pull-up increment so the next pull-up asks for the same page again; page
			// 1 is never stepped below.
			if (current>1){
				current--;
			}
			pulllistView.onRefreshComplete();
		}else{
			final String url=String.format(url_myfansList, domain,userId,current,currentUserName,currentUserToken);

			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// A body whose "code" is not 200 is logged and handled as a failed load.
						if (response.getInt("code")==200){
							super.onSuccess(statusCode, headers, response);
							String jsonString = response.toString();
							// Only page 1 is cached, under the request URL, which is what
							// defaultLoad reads back.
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
					// Steps back the page advanced by pull-up, as the offline branch does.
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
	 * Stops the pull spinner, and when the loading view is still up, shows the failed view instead.
	 */
	private void showLoadFailed(){
		pulllistView.onRefreshComplete();
		// The loading view is still visible only when no content has been shown yet, so a failed
		// later page leaves the existing rows on screen.
		if (loadingView.getVisibility()==View.VISIBLE){
			loadingView.setVisibility(View.GONE);
			pulllistView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}
	}

	private void parseResponseContent(String jsonString){
		try {
			JSONObject jsonPageInfo = new JSONObject(jsonString);
			// A missing key throws JSONException, which is logged; the finally block still shows
			// the list.
			pageCounts=jsonPageInfo.getInt("pageCount");
			if (current==1){
				// Page 1 clears earlier rows so a refresh replaces rather than duplicates them.
				listData.removeAll(listData);
			}
			listData.addAll(Util.getList(jsonPageInfo.getJSONArray("fanses").toString()));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}finally{
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			pulllistView.setVisibility(View.VISIBLE);
			pulllistView.onRefreshComplete();
			// Pull-up stays enabled only while more pages remain: pageCounts=3 gives BOTH after
			// pages 1 and 2 and PULL_FROM_START after page 3; pageCounts=0 also gives
			// PULL_FROM_START.
			if (current<pageCounts){
				pulllistView.setMode(Mode.BOTH);
			}else{
				pulllistView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
}
