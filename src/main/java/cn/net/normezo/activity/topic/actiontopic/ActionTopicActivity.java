/*
 * Shows one topic's posts in a pull-to-refresh staggered grid, with a header for the topic title
 * and a footer for load state. Requests go through AppModel's activity model, and results come
 * back through the list and title callback methods this class implements. The fields page, hasMore
 * and isTopicValid decide whether a list result replaces the list, is appended to it, or is
 * dropped. From the title bar the user can share the topic once its title has arrived. The add
 * button sends the user to login or to the image picker.
 */
package cn.net.normezo.activity.topic.actiontopic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.topic.actiontopic.adapter.ActionTopicAdapter;
import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem;
import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicTitle;
import cn.net.normezo.activity.topic.actiontopic.header.ActionTopicHeader;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.log.Logger;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.activity.ActivityListCallBack;
import cn.net.normezo.notificationframe.callback.activity.ActivityTopicTitleCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.MyGridFooterView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Will show the topic details.
 *
 */
public class ActionTopicActivity extends BaseActivity implements ActivityListCallBack, ActivityTopicTitleCallBack {

    private PullToRefreshStaggeredGridView refreshLayout;
    private StaggeredGridView gridView;
    private ActionTopicAdapter adapter;
    /**
     * Shared with the adapter, which is built over this same list, so clearing or appending here
     * and then calling notifyDataSetChanged redraws the grid.
     */
    private List<ActionTopicItem> topicList;
    private MyGridFooterView footerView;
    private Context context;
    private Activity activity;

    private ActionTopicHeader headerView;
    private int postId;                 //话题ID
    /**
     * Page sent with the next list request. 0 means a fresh load, which clears topicList on
     * success. After any success it takes the nextPage value the callback supplies.
     */
    private int page;
    /**
     * Cleared when a result reports a count under 20. After that, load-more only re-shows the
     * footer and sends no request.
     */
    private boolean hasMore;
    private LoadEmptyFailView loadView;
    private final String keyword = "";

    //标题栏
    private Title titleBar;
    /**
     * Stays null until the title callback succeeds, and the share listener does nothing while it
     * is null.
     */
    private ActionTopicTitle topicTitle;

    /**
     * isTopicValid starts true, so list results are accepted until a title failure with code 404
     * turns it off.
     */
    public ActionTopicActivity() {
        page = 0;
        hasMore = true;
        isTopicValid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_actiontopic);
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        initViews();
        loadData();
    }

    /**
     * postId falls back to 0 when the intent has no "postId" extra. The retry listener on the load
     * view restarts from page 0 and asks again for both the title and the list.
     */
    public void initViews() {
        postId = getIntent().getIntExtra("postId", 0);
        topicList = new ArrayList<ActionTopicItem>();
        findViewById(R.id.act_action_topic_bt_addtopic).setOnClickListener(new AddTopicClickListener());
        initTitleBar();
        refreshLayout = (PullToRefreshStaggeredGridView) findViewById(R.id.pullToRefresh);

        loadView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        loadView.init(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                loadView.showLoadingView();
                page = 0;
                AppModel.INSTANCE.activityModel().requestTopicTitle(postId);
                requestTopicList();
            }
        },"");
    }
    private void initTitleBar() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(this);
        titleBar.setBackBtnRes(R.drawable.ic_circle_bg_backup_btn);
        titleBar.setTransparentTitle(false);
    }

    /**
     * initList must run before the request because it creates the adapter, header and footer that
     * the result callbacks use.
     */
    public void loadData() {
        initList();
        loadView.showLoadingView();
        requestTopicList();
    }

    @TargetApi(11)
    private void initList() {
        // Only pull-from-start refresh is enabled. Loading further pages goes through the grid's
        // load-more listener instead.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = refreshLayout.getRefreshableView();
        footerView = new MyGridFooterView(context);
        footerView.setVisibility(View.VISIBLE);

        headerView = new ActionTopicHeader(this);
        gridView.setHeaderView(headerView.getView());
        gridView.setFooterView(footerView);

        adapter = new ActionTopicAdapter(topicList, context);
        gridView.setAdapter(adapter);
        refreshLayout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logger.log(context,visibility+"");
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                page = 0;
                requestTopicList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

            @Override
            public void onLoadmore() {
                // While more pages remain, another page is requested and the footer shows loading.
                // Otherwise a footer hidden by a failure is made visible again.
                if (hasMore) {
                    requestTopicList();
                    footerView.showDataLoad();
                } else {
                    if (footerView.getVisibility() == View.GONE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        gridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

            @Override
            public void onItemClick(StaggeredGridView arg0, View arg1, int position, long arg3) {
                // the grid's header occupies the first position
                position -= 1;
                // Only a non-null item opens the post detail. The index passed on is the list
                // position after the header offset.
                ActionTopicItem item = adapter.getItem(position);
                if (item != null) {
                    Navigator.openPostDetail(activity, item.getPostId(), item.getPostType(), position);
                }
            }
        });
        adapter.notifyDataSetChanged();
        // The title is requested only after the header view exists, because a successful title
        // result writes into the header.
        AppModel.INSTANCE.activityModel().requestTopicTitle(postId);
    }

    /**
     * Worked case: on page 0 a count of 12 clears the list, stamps the refresh time, hides the
     * loading view, shows the no-more footer, sets hasMore false, appends the 12 rows and sets
     * page to nextPage. A count of 0 with an empty list shows the sofa footer and the header's
     * empty view instead.
     */
    @Override
    public void onActivityListSuc(int postId, List<ActionTopicItem> rows, int count, int nextPage) {
        // Results for a different topic, or arriving after a 404 title failure, are ignored.
        if (this.postId != postId || !isTopicValid) {
            return;
        }

        if (page == 0) {
            hasMore = true;
            if (topicList.size() > 0) {
                topicList.clear();
            }
            if(count == 0 ){
                headerView.showEmptyView();
            }

            refreshLayout.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.xlistview_header_last_time) + ScreenUtil.formatDate(new Date(), ""));
            refreshLayout.onRefreshComplete();
            loadView.hideAllView();
        }

        // A count of 20 or more leaves hasMore as it is, so the next load-more sends another
        // request.
        if (count < 20) {
            if(count == 0 && topicList.size() == 0){
                footerView.showSofa();
            } else {
                footerView.showNoDataLoad();
            }
            hasMore = false;
        }

        refreshLayout.onRefreshComplete();

        topicList.addAll(rows);
        adapter.notifyDataSetChanged();
        page = nextPage;

        // The empty view depends on the adapter's count after the append, not on this page's
        // count.
        if(adapter.getCount() <= 0) {
            headerView.showEmptyView();
        } else {
            headerView.hideEmptyView();
        }
    }

    /**
     * A list failure ends any refresh, hides the footer and shows the failed view. The retry
     * listener set in initViews restarts from page 0.
     */
    @Override
    public void onActivityListFail(int code, String msg) {
        refreshLayout.onRefreshComplete();
        if (footerView.getVisibility() == View.VISIBLE) {
            footerView.setVisibility(View.GONE);
        }
        loadView.showFailedView();
    }

    /**
     * Each time the screen returns, it records this topic as current and passes the model's
     * updated items to the adapter. onDestroy sets the current topic back to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppModel.INSTANCE.activityModel().setCurrentTopicId(postId);
        adapter.updateItems(AppModel.INSTANCE.activityModel().getUpdatedItems());
    }

    /**
     * Reloads from page 0 using the postId already held.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        page = 0;
        requestTopicList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppModel.INSTANCE.activityModel().setCurrentTopicId(0);
    }

    private void requestTopicList() {
        AppModel.INSTANCE.activityModel().requestActivityList(postId, page);
    }

    private boolean isTopicValid;

    @Override
    public void onActivityTopicTitleSuc(ActionTopicTitle title) {
        if(title != null) {

            topicTitle = title;
            titleBar.setTransparentTitle(true);
            titleBar.setNextImageClickListener(shareClickListener);
            headerView.setTopicTitle(title);
        }
    }

    /**
     * A 404 marks the topic invalid so that later list results are dropped. Any other code marks
     * it valid again. Both cases show the failed view and a toast of the message followed by the
     * code.
     */
    @Override
    public void onActivityTopicTitleFail(int code, String msg) {
        if(code == 404) {
            isTopicValid = false;
        } else {
            isTopicValid = true;
        }
        refreshLayout.onRefreshComplete();
        if (footerView.getVisibility() == View.VISIBLE) {
            footerView.setVisibility(View.GONE);
        }
        loadView.showFailedView();

        ToastUtil.show(this, msg + code);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 501 and 502 open the posting screen, passing on the "list" extra as an
        // ArrayList.
        if(resultCode == 501||resultCode == 502){
            Navigator.openPosting(this, true, (ArrayList) data.getSerializableExtra("list"));
        }
    }
    
    /**
     * A user who is not logged in is sent to login. Otherwise the posting model is flagged as
     * activity posting before the image picker opens.
     */
    private class AddTopicClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.isLogin()) {
                Navigator.openLogin(ActionTopicActivity.this);
            } else {
                AppModel.INSTANCE.postingModel().setActivityPosting(true);
                Navigator.openImagePicker(ActionTopicActivity.this, 0, 1, 100);
            }
        }
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(topicTitle != null) {
                // The share data is built from the stored title. It goes into the dialog's
                // arguments under "share_intent_info" and is shown with the dialog's own toString
                // as its tag.
                ShareIntentData shareIntentData = new ShareIntentData(postId, true, false, topicTitle.getTitle(),topicTitle.getImageUrl(), "activitypost");
                shareIntentData.setSubTitle(topicTitle.getSubTitle());
                shareIntentData.setShowDelete(false);
                ShareDialogFragment dialogFragment = new ShareDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_intent_info", shareIntentData);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.toString());
            }
        }
    };

}
