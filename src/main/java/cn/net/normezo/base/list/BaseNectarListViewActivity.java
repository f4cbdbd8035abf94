/*
 * Base for paged list screens built on a shared layout with a title, a NectarListView and an area
 * under the title. onCreate sets the layout, reads postId, wires the listeners, shows the loading
 * view and calls loadData, and only then calls initData. Refresh and load-more record which
 * gesture started a request, so stopRefreshing ends the matching indicator. The helper methods let
 * subclasses switch between the fail, empty, no-more and list states.
 */
package cn.net.normezo.base.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;

import com.view.XListView;

/**
 * 二级列表展示的父类
 */
public abstract class BaseNectarListViewActivity extends BaseActivity implements XListView.IXListViewListener {
    protected Activity activity;
    /*****
     * 页码数
     ****/
    protected int pageIndex = 0;
    /****
     * 标题栏
     ****/
    protected Title titleView;
    /***显示的List*/
    protected NectarListView listView;
    /***
     * 显示数据的列表
     ***/
    protected XListView xListView;

    /**
     * Read from the postId intent extra; -1 when the extra is absent.
     */
    protected int postId;

    private enum Status {
        REFRESH, LOADMORE
    }

    /**
     * Which gesture started the current request. It starts as REFRESH, so the first load also
     * counts as a refresh.
     */
    private Status status = Status.REFRESH;

    /*****
     * 标题栏下方的布局
     ***/
    private LinearLayout titleBottomLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_nectar_list_view);
        postId = getIntent().getIntExtra("postId", -1);
        initViews();
        // Runs after initViews, which has already called loadData, so loadData must not depend on
        // anything set up here.
        initData();
    }

    private void initViews() {
        findViews();
        initListeners();
    }

    private void findViews() {
        activity = this;
        titleView = (Title) findViewById(R.id.view_title);
        listView = (NectarListView) findViewById(R.id.view_listview);
        titleBottomLayout = (LinearLayout) findViewById(R.id.title_bottom_layout);
        xListView = listView.getListView();
    }

    /**
     * 添加数据初始化方法，子类必须实现
     */
    protected abstract void initData();

    /*****
     * Item 点击功能
     ***/
    protected abstract void onListItemClick(int position);

    /*******
     * 初始化监听器
     ***/
    private void initListeners() {
        titleView.initTitle(activity);
        listView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.showLoadingView();
                // A retry restarts from page 0 as a refresh.
                onRefresh();
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView positions count header rows, so with one header a tap at position 3
                // reaches onListItemClick as 2.
                position = position - xListView.getHeaderViewsCount();
                onListItemClick(position);

            }
        });

        xListView.setXListViewListener(this);
        xListView.setDividerHeight(0);
        // Load-more stays off until a subclass calls enableLoadMore.
        xListView.setPullLoadEnable(false);
        listView.showLoadingView();
        loadData();
    }

    public void setDividerHeight(int dividerHeight) {
        xListView.setDividerHeight(dividerHeight);
    }


    @Override
    public void onRefresh() {
        pageIndex = 0;
        status = Status.REFRESH;
        loadData();
    }

    @Override
    public void onLoadMore() {
        status = Status.LOADMORE;
        loadData();
    }

    /***
     * 加载数据的方法，子类实现
     **/
    protected abstract void loadData();

    /****
     * 关闭之前的状态
     *
     * @param isFirstLoad: 第一次加载和其他加载不一样
     ****/
    protected void stopRefreshing(boolean isFirstLoad) {
        // On a refresh, the first load ends through refreshFinish on the NectarListView rather
        // than stopRefresh on the inner list. A load-more request always ends with stopLoadMore.
        if (status == Status.REFRESH) {
            if (isFirstLoad)
                listView.refreshFinish();
            else
                xListView.stopRefresh();
        } else
            xListView.stopLoadMore();
    }

    /***
     * 显示失败界面
     ***/
    protected void showFailView() {
        listView.showFailView();
    }

    /***
     * 清除扩展界面
     ***/
    protected void clearExtView() {
        listView.clearExtView();
    }

    /****
     * 显示没有更多数据
     ***/
    protected void setNoMore() {
        listView.setNoMore();
    }

    /*****
     * 设置上拉加载更多
     ***/
    protected void enableLoadMore() {
        xListView.setPullLoadEnable(true);
    }

    /***
     * 显示空界面，带有标题和副标题
     ***/
    protected void showEmptyView(String title, String subtitle) {
        listView.showEmptyView(title, subtitle);
    }

    /**
     * 设置列表的 Adapter
     */
    public void setAdapter(ListAdapter adapter) {
        xListView.setAdapter(adapter);
    }

    /*****
     * 添加HeadView
     ***/
    public void addHeaderView(View headerView) {
        xListView.addHeaderView(headerView);
    }

    /****
     * 在标题栏下方添加视图
     ***/
    public void addTitleBottomView(View topView) {
        titleBottomLayout.addView(topView);
    }
}
