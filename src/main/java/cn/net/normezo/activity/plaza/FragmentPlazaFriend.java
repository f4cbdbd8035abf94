/*
 * Shows the follow feed as a pull-to-refresh list, fetched page by page from a URL built from the
 * domain, page number and the current user's id and token. defaultLoad switches between the
 * loading, failed and list views. getDatas resets to page 1, and getPosts fetches a page. Each
 * response appends to listData, advances current and, once current passes pageCounts, turns off
 * pull-up. An empty posts array installs a recommendation view as the list's empty view, filled by
 * a second request. Rows are tracked as they attach and detach so their bitmaps can be recycled,
 * except the adapter's shared default bitmap.
 */
package cn.net.normezo.activity.plaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.PlazaFollowAdapter;
import cn.net.normezo.adapter.RecommonAdapter;
import cn.net.normezo.ui.HorizontialListView;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.Log;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlazaFriend extends Fragment {

    public static final String TAG = FragmentPlazaFriend.class.getSimpleName();
    /**
     * Rows currently attached to the post list, kept current by the hierarchy listener so
     * onDestroyView can recycle their bitmaps.
     */
    private List<View> viewsToRecycle = null;
    /**
     * Views whose tags are RecommonAdapter.ViewHolder; onDestroyView recycles their avatar
     * bitmaps.
     */
    private List<View> viewsToRecycle2 = null;

    private PullToRefreshListView pullToRefresh;
    private ListView refreshableView;

    private List<Map<String, Object>> listData;

    private LayoutInflater mInflater;
    private Context context;
    //关注的推荐用户
    private HorizontialListView horizontialListView;
    //domain请求域名
    private String domain;
    //当前用户信息
    private String currentUserName;
    private String currentUserToken;
    //UI
    private View loadingView;
    private View loadFailedView;
    private ImageView loadImg;
    private PlazaFollowAdapter adapter;
    private RecommonAdapter recommonAdapter;
    // the general post list data
    private String baseUrl;
    private String getRecommonedUrl1, getRecommonedUrl2;
    /**
     * Page total from the last successful response; it starts at 1 so the first page may be
     * requested.
     */
    private int pageCounts = 1;
    /**
     * Next page to request, counted from 1; getDatas resets it and each answered success advances
     * it.
     */
    private int current = 1;
    private LinearLayout footerView;

    private View emptyView;//整个needfollow页

    private ViewStub recommendStub;
    private LinearLayout recommendRoot;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(saveInstanceState);
        context = getActivity();
        mInflater = getLayoutInflater(saveInstanceState);
        domain = getString(R.string.domain);
        // User id and token are read once here and put into every request URL; nothing in this
        // class reads them again.
        currentUserName = Util.getUserId(context);
        currentUserToken = Util.getToken(context);
        baseUrl = getString(R.string.url_getSquarePosts);
        getRecommonedUrl1 = getString(R.string.url_getRecommonInfo1);
        getRecommonedUrl2 = getString(R.string.url_getRecommonInfo2);
        listData = new ArrayList<>();
        viewsToRecycle = new ArrayList<>();
        viewsToRecycle2 = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.pull_to_refresh_list, container, false);
        recommendStub = (ViewStub) view.findViewById(R.id.recommendStub);
        loadingView = view.findViewById(R.id.loadingView);
        loadFailedView = view.findViewById(R.id.loadFailedView);
        loadImg = (ImageView) view.findViewById(R.id.loading_image);
        loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the loading view before calling defaultLoad, which checks the
                // network again and may show the failed view once more.
                pullToRefresh.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                defaultLoad();
            }
        });

        // initial PullToRefresh ListView
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        initPullToRefresh();

        defaultLoad();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // Recycles each tracked row's avatar and grid images unless they are the shared default
        // bitmap. Any cast or null error on one row is swallowed, so the remaining rows are still
        // processed.
        for (View v : viewsToRecycle) {
            try {
                PlazaFollowAdapter.PostViewHolder postViewHolder = (PlazaFollowAdapter.PostViewHolder) v.getTag();
                Bitmap bm = ((BitmapDrawable) (postViewHolder.userImg.getDrawable())).getBitmap();
                if (!adapter.bmDefault.equals(bm)) {
                    bm.recycle();
                }
                int c = postViewHolder.gridImg.getChildCount();
                for (int i = 0; i < c; i++) {
                    ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(i);
                    Bitmap bm2 = ((BitmapDrawable) (iv.getDrawable())).getBitmap();
                    if (!adapter.bmDefault.equals(bm2)) {
                        bm2.recycle();
                    }
                }
            } catch (Exception e) {
            }
        }

        // The shared default is recycled only after every row has been compared against it.
        if (adapter.bmDefault != null && !adapter.bmDefault.isRecycled()) {
            adapter.bmDefault.recycle();
        }

        for (View v : viewsToRecycle2) {
            RecommonAdapter.ViewHolder viewHolder = (RecommonAdapter.ViewHolder)v.getTag();
            Bitmap bm = ((BitmapDrawable)(viewHolder.userImg.getDrawable())).getBitmap();
            if (!adapter.bmDefault.equals(bm)) {
                bm.recycle();
            }
        }

        // The null check means this step is skipped when no recommendation adapter has been stored
        // in the field.
        if (recommonAdapter != null && recommonAdapter.bmDefault != null && !recommonAdapter.bmDefault.isRecycled()) {
            recommonAdapter.bmDefault.recycle();
        }

        super.onDestroyView();
    }

    private void initPullToRefresh() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = pullToRefresh.getRefreshableView();

        //down
        footerView = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.lv_footer, null);
        adapter = new PlazaFollowAdapter(listData, context);

        refreshableView.setAdapter(adapter);
        refreshableView.setOnScrollListener(adapter); // 设置翻页监听器
        // Every row the list attaches is recorded so onDestroyView can reach it; a detached row
        // has its bitmaps recycled at once.
        refreshableView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                viewsToRecycle.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Recycles the leaving row's avatar and grid bitmaps unless they are the default.
                // Errors are swallowed so the row is still dropped from tracking below.
                try {
                    PlazaFollowAdapter.PostViewHolder postViewHolder = (PlazaFollowAdapter.PostViewHolder) child.getTag();
                    Bitmap bm = ((BitmapDrawable) (postViewHolder.userImg.getDrawable())).getBitmap();
                    if (!adapter.bmDefault.equals(bm)) {
                        bm.recycle();
                    }
                    int c = postViewHolder.gridImg.getChildCount();
                    for (int i = 0; i < c; i++) {
                        ImageView iv = (ImageView) postViewHolder.gridImg.getChildAt(0); //始终为第一个view
                        Bitmap bm2 = ((BitmapDrawable) (iv.getDrawable())).getBitmap();
                        if (!adapter.bmDefault.equals(bm2)) {
                            bm2.recycle();
                        }
                    }
                } catch (Exception e) {
                }
                viewsToRecycle.remove(child);
            }
        });

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                android.util.Log.d(TAG, "onPullDownToRefresh");
                // Pull-down restarts the feed: loaded posts are cleared and page 1 is requested.
                getDatas();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                android.util.Log.d(TAG, "onPullUpToRefresh");
                // Requests the next page; past pageCounts the refresh ends and the footer
                // collapses without a request.
                if (current > pageCounts) {
                    // Ends the pull-up spinner; without a request, nothing else would end it.
                    pullToRefresh.onRefreshComplete();
                    footerView.setVisibility(View.GONE);
                    // A negative top padding equal to the footer's height collapses the space it
                    // used.
                    footerView.setPadding(0, -footerView.getHeight(), 0, 0);
                } else {
                    getPosts();
                }
            }

        });

        refreshableView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try{
                            // The id goes through string concatenation and parseInt, so an
                            // Integer, Long or numeric String all work. A missing or non-numeric
                            // id, or a null item for a header row, ends in the catch and opens
                            // nothing.
                            Map<String, Object> item = (Map<String, Object>) parent
                                    .getAdapter().getItem(position);
                            Log.d(TAG, "position="+position+",item="+item.toString());
                            Intent intent = new Intent(context,
                                    ActivityPostDetails.class);
                            intent.putExtra("postId",
                                    Integer.parseInt("" + item.get("id")));
                            startActivity(intent);
                        }
                        catch(Exception e)
                        {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                });

    }

    private void defaultLoad() {
        Log.d(TAG, "defaultLoad");
        ((AnimationDrawable)loadImg.getDrawable()).start();
        loadingView.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        // Without a network connection, the failed view with its reload button is shown and no
        // request is sent.
        if (!Util.isNetworkConnected(context)) {
            pullToRefresh.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
        } else {
            getRecommendInfoByFollow();
            getDatas();
        }
    }

    private void getDatas() {
        // Resetting current and clearing listData before getPosts makes page 1 land in an empty
        // list. BOTH turns pull-up back on after an earlier last page switched it off.
        current = 1;
        listData.clear();
        adapter.notifyDataSetChanged();
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        getPosts();
    }

    private void getPosts() {
        if (!Util.isNetworkConnected(context)) {
            // Ends the spinner without a request; current still names the page to request.
            pullToRefresh.onRefreshComplete();
            return;
        }
        // baseUrl is a format string that takes, in order: the domain, the feed kind "follow", the
        // page number, the user id and the token.
        String url = String.format(baseUrl, domain, "follow", current, currentUserName,
                currentUserToken);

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
                    // A code other than 200 only updates the views; current still advances in the
                    // finally block.
                    if (response.getInt("code") == 200) {
                        pageCounts = response.getInt("pageCount");
                        JSONArray result = response.getJSONArray("posts");
                        // A missing posts key makes getJSONArray throw, which is caught below. An
                        // empty array shows the recommendation empty view on whatever page
                        // returned it.
                        if (result != null && result.length() > 0) {
                            listData.addAll(Util.getList(result.toString()));
                            adapter.notifyDataSetChanged();
                        } else { //添加空白recommend页面
                            showEmptyView();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    // Runs even after a JSON error. Example: pageCounts 3, page 3 answered,
                    // current becomes 4 and pull-up is turned off.
                    current++;
                    if (current > pageCounts) {
                        footerView.setVisibility(View.GONE);
                        footerView.setPadding(0, -footerView.getHeight(), 0, 0);
                        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable e) {
                Log.e(TAG, e.getMessage(), e);
                // With nothing loaded yet, the failed page replaces the list. Otherwise the list
                // stays and only the spinner ends. Either way current is not advanced, so the next
                // pull-up retries the same page.
                if (listData.size() == 0) {
                    pullToRefresh.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadFailedView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    loadFailedView.setVisibility(View.GONE);
                    pullToRefresh.setVisibility(View.VISIBLE);
                    pullToRefresh.onRefreshComplete();
                }
            }

        });
    }



    private void getRecommendInfoByFollow() {
    }


    /**
     * Fetches recommended users and binds them to the horizontal list inside emptyView. Because it
     * reads emptyView, it has to run after showEmptyView inflates it. Tapping a user opens
     * ProfileActivity with that user's id.
     */
    private void getRecommendInfoByActivity() {
        String url;
        if (!Util.isNetworkConnected(context)) {
            ToastUtil.showMessage(context, "网络未连接或异常");
            return;
        }
        // getRecommonedUrl2 takes, in order: the domain, the user id and the token.
        url = String.format(getRecommonedUrl2, domain, currentUserName, currentUserToken);

        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  JSONObject response) {
                try {
                    Log.d(TAG, "getRecommendInfoByFollow.response" + response);
                    if (response.getInt("code") == 200) {
                        LinearLayout recommendEmptyRoot = (LinearLayout) emptyView.findViewById(R.id.recommendEmptyRoot);

                        // getJSONArray throws JSONException rather than returning null when users
                        // is absent; that exception is caught below and leaves the recommend block
                        // as inflated.
                        if (response.getJSONArray("users") == null) {
                            recommendEmptyRoot.setVisibility(View.GONE);
                        } else {  //推荐有值
                            recommendEmptyRoot.setVisibility(View.VISIBLE);

                            List<Map<String, Object>> datas = Util.getList(response.getJSONArray("users").toString());
                            HorizontialListView horizontialListView = (HorizontialListView) recommendEmptyRoot.findViewById(R.id.recommendHorizontalView);
                            RecommonAdapter recommonAdapter = new RecommonAdapter(datas, context);
                            horizontialListView.setAdapter(recommonAdapter);
                            horizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> view, View view2, int i, long l) {
                                    // The item must be a HashMap with an id whose text parses as
                                    // an int; otherwise this handler throws.
                                    int userId = Integer.parseInt(((HashMap) view.getItemAtPosition(i)).get("id").toString());
                                    Intent intent = new Intent(context, ProfileActivity.class);
                                    intent.putExtra("userId", userId);
                                    startActivity(intent);

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers,
                                  String responseBody,
                                  Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }

        });
    }

    /**
     * Inflates a new empty view on every call, sets its title and padding, hides the close icon,
     * starts the recommendation request, and makes the view the list's empty view, shown while the
     * adapter has no rows.
     */
    public void showEmptyView() {
        emptyView = mInflater.inflate(R.layout.empty_follow_post, null);
        LinearLayout recommendEmptyRoot = (LinearLayout) emptyView.findViewById(R.id.recommendEmptyRoot);
        TextView recommendTitle = (TextView) emptyView.findViewById(R.id.recommendTitle);
        recommendEmptyRoot.setPadding(0, 0, 0, 30);
        recommendTitle.setText("你可能会喜欢");
        emptyView.findViewById(R.id.recommendClose).setVisibility(View.GONE); //将关闭图标隐藏

        // Called after emptyView is assigned, because the response handler looks up views inside
        // it.
        getRecommendInfoByActivity();
        pullToRefresh.setEmptyView(emptyView);
    }
}
