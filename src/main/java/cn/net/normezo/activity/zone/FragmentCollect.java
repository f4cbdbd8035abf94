/*
 * Shows the current user's collected posts in a pull-to-refresh list, one server page at a time.
 * Four views take turns on screen: loading, load-failed, empty, and the list. Loading starts only
 * when the fragment is visible, either in onViewCreated or through setUserVisibleHint. Page 1 is
 * read from the URL cache when possible, and otherwise fetched. getPostsData fetches over HTTP and
 * caches page 1. parseResponseContent either replaces or appends the rows, then turns pull-up on
 * or off depending on whether more pages remain. The page counter current is shared by all these
 * methods, and it is rolled back whenever a fetch cannot run or fails.
 */
package cn.net.normezo.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.CollectListAdapter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class FragmentCollect extends Fragment{
    private static final String TAG = FragmentCollect.class.getSimpleName();
    private Context context;
    private String domain;
    private String url_mycollectList;
    private String currentUserName;
    private String currentUserToken;
    /**
     * 1-based number of the page last requested. It is bumped before a pull-up fetch and restored
     * if that fetch fails.
     */
    private int current = 1;
    /**
     * Total pages reported by the server's "pageCount" field. It starts at 1 so a pull-up before
     * any data arrives requests nothing.
     */
    private int pageCounts = 1;
    private View emptyView,loadFailedView,loadingView;
    private CollectListAdapter adapter;
    private List<Map<String, Object>> listData;
    private PullToRefreshListView pulllistView;
    /**
     * Guards setUserVisibleHint, which can be called while no view exists.
     */
    private boolean viewDestroyed = false;

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        context = this.getActivity();
        domain = getString(R.string.domain);
        currentUserName = Util.getUserId(context);
        currentUserToken = Util.getToken(context);
        url_mycollectList = this.getString(R.string.url_mycollectList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_list, container, false);
        loadingView = view.findViewById(R.id.loadingView);
        loadFailedView = view.findViewById(R.id.loadFailedView);
        loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes back to the loading state and then reruns the first-load path.
                pulllistView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                defaultLoad();
            }
        });
        // Inflated with no parent so it can be handed to the list as its empty view. The list
        // shows it when the adapter holds no rows.
        emptyView = inflater.inflate(R.layout.empty_follow, null);
        ((ImageView) emptyView.findViewById(R.id.tips_img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_fans));
        ((TextView) emptyView.findViewById(R.id.tips_title)).setText("没有收藏的话题");
        ((TextView) emptyView.findViewById(R.id.tips_subTitle)).setText("快去采点花蜜来巢吧");
        emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg_gray));
        pulllistView = (PullToRefreshListView)view.findViewById(R.id.pullListView);
        // These values are raw pixels, not dp.
        pulllistView.getRefreshableView().setPadding(16, 6, 16, 6);
        pulllistView.getRefreshableView().setDividerHeight(14);
        pulllistView.setEmptyView(emptyView);
        listData = new ArrayList<>();
        adapter = new CollectListAdapter(listData,context);
        pulllistView.setAdapter(adapter);
        pulllistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "onPullDownToRefresh");
                // Pulling down restarts at page 1, so parseResponseContent clears the old rows
                // before adding the new ones.
                current =1;
                getPostsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "onPullUpToRefresh");
                current++;
                // With pageCounts 3 and current 3, the counter becomes 4, so the refresh is simply
                // closed. Normally the mode switch in parseResponseContent already hides pull-up
                // on the last page.
                if(current > pageCounts){
                    pulllistView.onRefreshComplete();
                }else {
                    getPostsData();
                }
            }
        });

        pulllistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the list's header row, so one is subtracted to index
                // listData.
                int postId = Integer.parseInt(listData.get(position-1).get("id").toString());
                Intent intent = new Intent(context,ActivityPostDetails.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
        // The fragment starts in the loading state until defaultLoad decides what to show.
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        pulllistView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated,this.getUserVisibleHint()="+this.getUserVisibleHint() +",this"+this);
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed =false;
        // Pages the pager creates off-screen skip this step and load later, when
        // setUserVisibleHint(true) arrives.
        if(this.getUserVisibleHint()){
            defaultLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        viewDestroyed =true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null pulllistView means onCreateView has not run yet. In that case onViewCreated
        // performs the load instead.
        if (isVisibleToUser && !viewDestroyed && pulllistView!=null) {
            defaultLoad();
        }
        // When hidden, the fragment falls back to the loading state so a stale list is not shown
        // on return. When it becomes visible again with current above 1, defaultLoad simply
        // reveals the rows kept in listData.
        if (!isVisibleToUser && !viewDestroyed && loadingView!=null&&pulllistView!=null&&emptyView!=null) {
            loadingView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            pulllistView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void defaultLoad(){
        Log.d(TAG, "defaultLoad");
        ((AnimationDrawable)((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable()).start();
        if(!Util.isNetworkConnected(context)){
            emptyView.setVisibility(View.GONE);
            pulllistView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
        }else {
            // Only page 1 is looked up in the cache. Past page 1, the rows are already in
            // listData, so they are just redisplayed.
            if (current == 1) {
                // The same format and arguments as in getPostsData, so the cache key matches the
                // URL that was stored.
                String url = String.format(url_mycollectList, domain,current,currentUserName, currentUserToken);
                String contents = DataCacheUtil.getUrlCache(url, DataCacheUtil.DataCacheModel.DATA_CACHE_MODEL_LONG);
                if (!TextUtils.isEmpty(contents)) {
                    parseResponseContent(contents);
                }else{
                    getPostsData();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                pulllistView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *  获取用户收藏列表
     */
    private void getPostsData() {
        if(!Util.isNetworkConnected(context)){
            // Undoes pull-up's increment so the next attempt asks for the same page again.
            if (current > 1) {
                current--;
            }
            pulllistView.onRefreshComplete();
            return;
        }
        final String url = String.format(url_mycollectList, domain,current,currentUserName, currentUserToken);
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only status 200 is parsed. Other codes leave the views as they were.
                if (statusCode == 200) {
                    String jsonString = response.toString();
                    // Only the first page is cached, which is exactly the page defaultLoad looks
                    // up.
                    if (current == 1) {
                        DataCacheUtil.setUrlCache(jsonString,url);
                    }
                    parseResponseContent(jsonString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                Log.e(TAG,error.getMessage(),error);
                // Restores the page number so a retry re-requests the page that failed.
                if (current > 1) {
                    current--;
                }
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                pulllistView.setVisibility(View.VISIBLE);
                pulllistView.onRefreshComplete();
        }});

    }


    private void parseResponseContent(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            pageCounts = jsonObject.getInt("pageCount");
            if (current == 1) {
                // Removing all of the list's own elements empties it. Page 1 replaces the rows,
                // and later pages append.
                listData.removeAll(listData);
            }
            List<Map<String, Object>> list = Util.getList(jsonObject.getJSONArray("collections").toString());
            // listData is changed in place because it is the same list instance given to the
            // adapter.
            listData.addAll(list);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }finally {
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
            pulllistView.setVisibility(View.VISIBLE);
            pulllistView.onRefreshComplete();

            // With pageCount 3: at current 1 the mode becomes BOTH, allowing pull-up. At current 3
            // it becomes PULL_FROM_START, which leaves only pull-down.
            if (current < pageCounts) {
                pulllistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pulllistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
}
