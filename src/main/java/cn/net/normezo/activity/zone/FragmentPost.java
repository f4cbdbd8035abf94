/*
 * Shows the current user's posts in a three-column pull-to-refresh grid, loaded page by page from
 * a URL template, and opens a details screen when a post is tapped. Loading starts only once the
 * view exists and the fragment is visible. It goes through defaultLoad, which serves page one from
 * the URL cache when it can and otherwise calls getData. getData posts the request, caches the
 * page-one response and passes the JSON to parseResponseContent, which fills the shared list and
 * switches between the loading, failed, empty and grid views. Item bitmaps are freed as children
 * leave the grid and again in onDestroyView.
 */
package cn.net.normezo.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.GridView;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.PostsGridViewAdapter;
import cn.net.normezo.adapter.PostsGridViewAdapter.ViewHolder;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;
import cn.net.normezo.util.cache.DataCacheUtil.DataCacheModel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPost extends Fragment {
	private static final String TAG = FragmentPost.class.getSimpleName();
	/**
	 * One map per post, shared by reference with the adapter; page one clears it and later pages
	 * append to it.
	 */
	private List<Map<String, Object>> listDatas= new ArrayList<Map<String, Object>>();
	/**
	 * Grid children that are currently attached, kept so onDestroyView can free their bitmaps.
	 */
	private List<View> viewsToRecycle;
	private PostsGridViewAdapter adapter;
	private GridView gridView;
	private View loadingView;
	private View emptyView;
	private View loadFailedView;
	private PullToRefreshGridView mPullToRefreshView;
    /**
     * One-based page to request, moved forward by pull-up and moved back after a failed fetch;
     * pageCounts starts at 1 so a pull-up before any response reports no more data.
     */
    private int current=1;
	private int pageCounts =1;
	private String domain ;
	private String url_mypostsList;
	private Context context;
	private Resources resources;
	private String currentUserName;
	private String currentUserToken;
	/**
	 * True from onDestroyView until the next onViewCreated, so setUserVisibleHint leaves the
	 * released views alone.
	 */
	private boolean viewDestroyed = false;
	@Override
	public void onCreate(Bundle saveInstanceState) {
		// The endpoint template, user id and token are read only here, once per fragment instance.
		Log.d(TAG, "onCreate");
		super.onCreate(saveInstanceState);
		context=this.getActivity();
		resources = getResources();
		domain = resources.getString(R.string.domain);
		url_mypostsList = resources.getString(R.string.url_mypostsList);
		currentUserName = Util.getUserId(context);
		currentUserToken = Util.getToken(context);
		viewsToRecycle = new ArrayList<View>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.frag_zone_post, container,false);
		loadingView=view.findViewById(R.id.loadingView);
		emptyView=view.findViewById(R.id.emptyView);
		loadFailedView=view.findViewById(R.id.loadFailedView);
		View reloadButton = loadFailedView.findViewById(R.id.btn_reload);
		// Hides every other state, shows the spinner and retries the whole default load.
		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadFailedView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				defaultLoad();
			}
		});
		mPullToRefreshView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		// The library shows emptyView itself whenever the adapter has no items.
		mPullToRefreshView.setEmptyView(emptyView);
		gridView = mPullToRefreshView.getRefreshableView();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes listDatas directly; id and collectCount are parsed from
				// their string forms, so a non-numeric value throws here.
				int postId = Integer.parseInt(listDatas.get(position).get("id").toString());
				int collectCount = Integer.parseInt(listDatas.get(position).get("collectCount").toString());
				Intent intent=new Intent(context,ActivityPostDetails.class);
				intent.putExtra("postId", postId);
				intent.putExtra("collectCount", collectCount);
				startActivity(intent);
			}
		});
		adapter = new PostsGridViewAdapter(listDatas, context);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(3);
		gridView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				viewsToRecycle.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				// Free the item's bitmap unless it is the shared placeholder image
				try {
					ViewHolder viewHolder = (PostsGridViewAdapter.ViewHolder) child.getTag();
					Bitmap bm = ((BitmapDrawable) viewHolder.img.getDrawable()).getBitmap();
					// The shared placeholder must survive, because other cells still draw it.
					if(!adapter.defaultImg.equals(bm)){
						bm.recycle();
					}
				} catch (Exception e) {
					
				}
				// The catch covers children with no holder or no bitmap drawable; the child leaves
				// the tracking list either way.
				viewsToRecycle.remove(child);
			}
		});
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.d(TAG, "onPullDownToRefresh");
				// Returning to page one makes parseResponseContent replace the list and getData
				// refresh the cache.
				current=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				// With pageCounts 3 and current 2, a pull-up makes it 3 and fetches; one more
				// would give 4 > 3, showing a no-more-data message and stopping the spinner
				// without a request.
				current++;
				if (current > pageCounts) {
					ToastUtil.showMessage(context, "没有数据了");
					mPullToRefreshView.onRefreshComplete();
				} else {
					getData();
				}
			}
		});
		emptyView.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewDestroyed = false;
		// In a pager an off-screen page waits here; setUserVisibleHint(true) loads it later.
		if(getUserVisibleHint()){
			defaultLoad();
		}
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		// Set first, so a visibility change arriving during teardown is ignored.
		viewDestroyed = true;
		Bitmap bm;
		// Each child bitmap is checked against the placeholder, which is freed last, once, after
		// the loop.
		for (View v : viewsToRecycle) {
			ViewHolder viewHolder = (PostsGridViewAdapter.ViewHolder) v.getTag();
			bm = ((BitmapDrawable) viewHolder.img.getDrawable()).getBitmap();
			if(!adapter.defaultImg.equals(bm)){
				bm.recycle();
			}
		}
		viewsToRecycle.clear();
		if (adapter.defaultImg != null && !adapter.defaultImg.isRecycled()) {
			adapter.defaultImg.recycle();
		}
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !viewDestroyed) {
			// This hint can arrive before onCreateView; in that case onViewCreated does the load
			// instead.
			if (mPullToRefreshView != null) {
				defaultLoad();
			}
		}
		// When hidden, the page falls back to the spinner, so the next time it is shown it stays
		// on the spinner until defaultLoad finishes.
		if (!isVisibleToUser && !viewDestroyed && mPullToRefreshView != null && loadingView != null && emptyView != null) {
			mPullToRefreshView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	private void defaultLoad(){
		Log.d(TAG,"defaultLoad");
		// The loading image's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable anim =(AnimationDrawable) ((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable();
		anim.start();		
		if(!Util.isNetworkConnected(context)){
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
		}else{
			// Page one is served from the cache when a copy exists, with no request; later pages
			// are already in listDatas, so the grid is just shown again.
			if(current==1){
				// Arguments in template order: domain, 0, page, user id, token; this must build
				// the same key getData uses when caching page one.
				final String url = String.format(url_mypostsList, domain, 0, current,currentUserName,currentUserToken);
                String contents = DataCacheUtil.getUrlCache(url, DataCacheModel.DATA_CACHE_MODEL_MAX);
				if(!TextUtils.isEmpty(contents)){
					parseResponseContent(contents);					
				}else{
					getData();
				}
			}else{
				loadingView.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);		
				adapter.notifyDataSetChanged();
			}
		}		
	}
	
	private void getData(){
		Log.d(TAG, "getData,current="+current);
		// With no network the refresh spinner is stopped and any increment from
		// onPullUpToRefresh is undone.
		if (!Util.isNetworkConnected(context)) {
			if (current > 1) {
				current--;
			}
			mPullToRefreshView.onRefreshComplete();
			return;
		}
		final String url = String.format(url_mypostsList, domain, 0, current,currentUserName,currentUserToken);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 is parsed; any other code undoes the page step and shows the existing
				// grid.
				if(statusCode==200){
					if(current==1){
						// Only page one is cached, under the same URL key that defaultLoad reads.
						DataCacheUtil.setUrlCache(response.toString(), url);
					}
					parseResponseContent(response.toString());
				}else{
					Log.d(TAG, "onSuccess,statusCode="+statusCode);
					if (current > 1) {
						current--;
					}
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					mPullToRefreshView.onRefreshComplete();
				}
			}					
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				// A failed request also shows the grid, not the failed view, keeping rows already
				// loaded.
				if (current > 1) {
					current--;
				}
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView.onRefreshComplete();
			}
		});
	}
		
	private void parseResponseContent(String jsonString) {
		try {
			JSONObject respObject = new JSONObject(jsonString);
			// Read first so the mode choice in the finally block uses the new count; if parsing
			// fails, the previous count stays.
			pageCounts = respObject.getInt("pageCount");
            if(current==1){
                // Removing the list from itself empties it, so page one replaces rather than
                // appends.
                listDatas.removeAll(listDatas);
            }
			listDatas.addAll(Util.getList(respObject.getJSONArray("posts").toString()));
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(),e);
		}finally{
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);	
			mPullToRefreshView.onRefreshComplete();
			// With current 1 and pageCounts 3, pull-up stays enabled (BOTH); at current 3 only
			// pull-down remains.
			if (current < pageCounts) {
				mPullToRefreshView.setMode(Mode.BOTH);
			} else {
				mPullToRefreshView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
}
