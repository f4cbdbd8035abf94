/*
 * Shows a list of posts under a header grid of recommended experts, filled by requests sent
 * through AppModel's plaza and expert models. The callback interfaces this activity implements
 * handle the outcomes: onRecommendExpertSuc fills the header grid, and onJewelryPostSuc replaces
 * or extends the post list. The page field is the paging cursor. It is reset to 0 on refresh and,
 * after each batch, set to the adapter's last post id, which the next request sends back. Collect,
 * praise and follow results update the matching entry in the post adapter, and some of them show a
 * toast.
 */
package cn.net.normezo.activity.plaza.newplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ExpertGridAdapter;
import cn.net.normezo.adapter.JewelryPostAdapter;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.CasketObject;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.expert.ExpertInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.expert.JewelryPostCallBack;
import cn.net.normezo.notificationframe.callback.expert.RecommendExpertCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JewelryModelCallBack;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.ui.View_Loading_Lyout;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;
import com.view.XListView.IXListViewListener;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ColumnOfExpertActivity extends Base2Activity implements JewelryPostCallBack, RecommendExpertCallBack, AddCollectCallBack, AddPraiseCallBack, DelCollectCallBack,
        DelPraiseCallBack, JewelryModelCallBack, DelFollowCallBack, FollowCallBack, IXListViewListener {
    public static final String TAG = ColumnOfExpertActivity.class.getSimpleName();
    
    private Title titleBar;
    
    private GridView expertGridView;
    private ExpertGridAdapter recommendAdapter;
    
    XListView listView;
    JewelryPostAdapter postAdapter;
    
    private View_Loading_Lyout loadingLayout;
    private View recommendHeader;
    
    /**
     * Paging cursor sent with each post request. 0 means a fresh first load. After a successful
     * batch it holds postAdapter.getLastPostId(), so later values are post ids, not page counts.
     */
    private int page = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_of_expert);
        
        initViews();
        loadData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloads only while the adapter is empty, so returning to a filled list keeps its
        // content. On first launch onCreate has already called loadData, so the requests may be
        // sent again if no posts have arrived yet.
        if (postAdapter.getCount() < 1) {
            loadData();
        }
    }
    
    private void initViews() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(this, getString(R.string.shortcut_expert));
        
        loadingLayout = (View_Loading_Lyout) findViewById(R.id.view_loadinglayout);
        
        listView = (XListView) findViewById(R.id.pullListView);
        listView.setHeaderDividersEnabled(false);
        listView.setXListViewListener(this);
        // Load-more stays off until onJewelryPostSuc receives a full batch.
        listView.setPullLoadEnable(false);
        listView.setToTopView(findViewById(R.id.top_btn));
        // The list stays hidden behind the loading view until hideLoading shows it.
        listView.setVisibility(View.GONE);
        
        // Inflated with no parent, because the XListView attaches it as a header view.
        recommendHeader = LayoutInflater.from(getApplication()).inflate(R.layout.include_expert_column_recommend, null);
        listView.addHeaderView(recommendHeader);
        // The header stays hidden until recommended experts arrive in onRecommendExpertSuc.
        recommendHeader.setVisibility(View.GONE);
        
        postAdapter = new JewelryPostAdapter(this);
        listView.setAdapter(postAdapter);
        
        recommendAdapter = new ExpertGridAdapter(this);
        expertGridView = (GridView) recommendHeader.findViewById(R.id.expertGridView);
        expertGridView.setSelector(R.color.transparent);
        expertGridView.setAdapter(recommendAdapter);
        
        recommendHeader.findViewById(R.id.moreView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppModel.INSTANCE.nav.to2ExpertListAct(ColumnOfExpertActivity.this);
            }
        });
        
        // The reload button shows the loading state and reruns every request in loadData.
        loadingLayout.init(new View_Loading_Lyout.OnReloadListener() {
            @Override
            public void onReLoadClick() {
                loadingLayout.showLoading();
                loadData();
            }
        }, getString(R.string.empty_post));
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the header views, so subtracting getHeaderViewsCount
                // gives the adapter index. For example, with one header, position 1 is post 0. A
                // null item is ignored.
                JewelryData p = postAdapter.getItem(position - listView.getHeaderViewsCount());
                if (p == null) {
                    return;
                }
                
                AppModel.INSTANCE.nav.to2PostDetail(ColumnOfExpertActivity.this, p, CommonUtil.parsePid(p.getPid()));
            }
        });
    }
    
    /**
     * Gives the adapter the cached casket map and requests it only when that map is null or empty.
     * It then always requests the expert list, the recommended experts and the posts at the
     * current cursor.
     */
    final void loadData() {
        Map<Integer, CasketObject> map = AppModel.INSTANCE.plazaModel().getJewelryModelMap();
        postAdapter.setCasketMap(map);
        if (map == null || map.size() <= 0) {
            AppModel.INSTANCE.plazaModel().requestJewelryModels();
        }
        
        AppModel.INSTANCE.expertModel().requestExpertList();
        AppModel.INSTANCE.expertModel().requestRecommendExperts();
        
        AppModel.INSTANCE.expertModel().requestJewelryPosts(page, true);
    }
    
    /**
     * Requests only the next batch of posts at the current cursor. Pull-to-refresh and load-more
     * both use it.
     */
    private void loadExperts() {
        AppModel.INSTANCE.expertModel().requestJewelryPosts(page, true);
    }
    
    private void showRecommendHeader() {
        recommendHeader.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps the loading view for the list and stops any refresh or load-more indicator. It runs
     * after a post response whenever the adapter has items.
     */
    private void hideLoading() {
        loadingLayout.removerShow();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    
    @Override
    public void onRefresh() {
        // Resetting the cursor makes onJewelryPostSuc replace the adapter data instead of
        // appending to it.
        page = 0;
        loadExperts();
    }
    
    @Override
    public void onLoadMore() {
        loadExperts();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 brings back a post's collect state. The shareId extra (default 0) is
        // passed on as the post id, and the collected extra decides whether the plaza model marks
        // it collected or uncollected.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    int pidCount = data.getIntExtra("shareId", 0);
                    String c = data.getStringExtra("collected");
                    if (CommonUtil.isTrue(c)) {
                        AppModel.INSTANCE.plazaModel().setPostCollected(pidCount);
                    } else {
                        AppModel.INSTANCE.plazaModel().setPostUncollected(pidCount);
                    }
                }
                break;
        }
    }
    
    @Override
    public void onRecommendExpertSuc(List<ExpertInfo> experts) {
        // Shows at most four experts. For example, a list of 6 is cut to its first 4 through
        // subList, which is a view backed by the callback's list; a list of 3 is used whole.
        if (experts.size() >= 4) {
            List<ExpertInfo> list = experts.subList(0, 4);
            recommendAdapter.setData(list);
        } else {
            recommendAdapter.setData(experts);
        }
        
        recommendAdapter.notifyDataSetChanged();
        showRecommendHeader();
    }
    
    @Override
    public void onRecommendExpertFail(int postId, String messsage) {
        // do nothing on failed
    }
    
    @Override
    public void onJewelryPostSuc(List<JewelryData> datas) {
        // A cursor of 0 or less means a fresh load: the batch replaces the adapter data and the
        // refresh time is stamped. Otherwise the batch is appended.
        if (page <= 0) {
            listView.setRefreshTime(CommonUtil.formatDate(new Date(), "MM-dd HH:mm"));
            postAdapter.setData(datas);
        } else {
            postAdapter.addData(datas);
        }
        
        // The next cursor comes from the adapter's last post id, so the next request continues
        // after the newest data held.
        page = postAdapter.getLastPostId();
        
        int dn = datas.size();
        // A batch of fewer than 10 posts ends paging. For example, 7 posts calls setNomore, while
        // 10 posts turns load-more on.
        if (dn < 10 || (dn == 0 && page != 0)) {
            listView.setNomore();
        } else {
            listView.setPullLoadEnable(true);
        }
        
        // When the adapter is still empty after the batch, the empty state shows instead of the
        // list.
        if (postAdapter.getCount() > 0) {
            hideLoading();
        } else {
            loadingLayout.showempty();
        }
    }
    
    @Override
    public void onJewelryPostFail(int postId, String messsage) {
        // A failure keeps any loaded posts visible. Only an empty list shows the failed state,
        // whose reload button reruns loadData.
        if (postAdapter.getCount() > 0) {
            hideLoading();
        } else {
            loadingLayout.showFailed();
        }
    }
    
    @Override
    public void onJewelryModelSuc(android.util.SparseArray<CasketObject> map) {
    }
    
    @Override
    public void onJewelryModelFail(int postId, String messsage) {
    }
    
    @Override
    public void onAddCollectSuc(int pid) {
        // Marks the post collected in the adapter and confirms with a toast. The matching fail
        // callback only shows a toast.
        postAdapter.addCollect(pid);
        ToastUtil.show(getApplication(), getString(R.string.add_collect_suc));
    }
    
    @Override
    public void onAddCollectFail(int pid, int retCode, String msg) {
        ToastUtil.show(getApplication(), getString(R.string.add_collect_fail_));
    }
    
    @Override
    public void onDelCollectSuc(int pid) {
        postAdapter.delCollect(pid);
        ToastUtil.show(getApplication(), getString(R.string.del_collect_suc));
    }
    
    @Override
    public void onDelCollectFail(int pid, int retCode, String msg) {
        ToastUtil.show(getApplication(), getString(R.string.del_collect_fail_try_again));
    }
    
    @Override
    public void onAddPraiseSuc(int pid) {
        // A successful praise updates the adapter without a toast. Only praise failures show a
        // toast.
        postAdapter.addPraise(pid);
    }
    
    @Override
    public void onAddPraiseFail(int pid, int retCode, String msg) {
        ToastUtil.show(getApplicationContext(), getString(R.string.add_praise_fail));
    }
    
    @Override
    public void onDelPraiseSuc(int pid) {
        postAdapter.delPraise(pid);
    }
    
    @Override
    public void onDelPraiseFail(int pid, int retCode, String msg) {
        ToastUtil.show(getApplicationContext(), getString(R.string.del_praise_fail));
    }
    
    @Override
    public void delFollowSuc(int postId) {
        // Follow changes update the adapter by the given id. Follow failures are ignored.
        postAdapter.delFollow(postId);
    }
    
    @Override
    public void delFollowFail(int postId, String messsage) {
    }
    
    @Override
    public void followSuc(int postId) {
        postAdapter.addFollow(postId);
    }
    
    @Override
    public void followFail(int postId, String messsage) {
    }
    
}
