/*
 * Abstract base activity showing a title and a NectarListView-wrapped pull-to-refresh list, with
 * paging left to subclasses. onCreate sets the layout, finds the views and wires the listeners,
 * then shows the loading view and calls loadData, and only after that calls initData. So loadData
 * runs before initData. Pull-down resets pageIndex to 0 and pull-up leaves it alone; each records
 * the running gesture before calling loadData. Subclasses end the gesture with stopRefreshOrLoad
 * and report results with showLoadError, showEmpty, setNoMore or enableLoadMore.
 */
package cn.net.normezo.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.net.normezo.R;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;

import com.view.XListView;

/**
 * title + listview(nectar)的基类
 */
public abstract class BaseNectarListViewActivity extends BaseActivity implements XListView.IXListViewListener {
    private enum Status {
        REFRESH, LOADMORE
    }

    protected NectarListView listView;
    protected XListView xListView;
    protected Title title;
    protected Activity activity;
    protected int pageIndex = 0;
    /**
     * Starts as REFRESH, so ending the first load through stopRefreshOrLoad stops the refresh
     * indicator.
     */
    private Status refreshStatus = Status.REFRESH;
    private LinearLayout titleBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_nectar_list_view);
        initComponents();
        initData();
    }

    private void initComponents() {
        findViews();
        setupListeners();
    }

    private void findViews() {
        activity = this;
        title = (Title) findViewById(R.id.view_title);
        listView = (NectarListView) findViewById(R.id.view_listview);
        titleBottomLayout = (LinearLayout) findViewById(R.id.title_bottom_layout);
        xListView = listView.getListView();
    }

    private void setupListeners() {
        title.initTitle(activity);
        listView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows loading and goes through onRefresh, so it always starts again from
                // page 0.
                listView.showLoadingView();
                onRefresh();
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views count in the position, so with one header the first data row gives
                // 1 - 1 = 0.
                int offset = position - xListView.getHeaderViewsCount();
                onListItemClick(offset);
            }
        });
        xListView.setXListViewListener(this);
        xListView.setDividerHeight(0);
        // No divider and no load-more until the subclass calls setDividerHeight or enableLoadMore.
        xListView.setPullLoadEnable(false);
        listView.showLoadingView();
        // The first load starts here, before the subclass's initData has run.
        loadData();
    }

    public void setDividerHeight(int dividerHeight) {
        xListView.setDividerHeight(dividerHeight);
    }

    /**
     * Init data.
     */
    protected abstract void initData();

    /**
     * List item click.
     *
     * @param position the position
     */
    protected abstract void onListItemClick(int position);

    @Override
    public void onRefresh() {
        pageIndex = 0;
        refreshStatus = Status.REFRESH;
        loadData();
    }

    @Override
    public void onLoadMore() {
        refreshStatus = Status.LOADMORE;
        loadData();
    }

    /**
     * Load data. Must be implemented!!!
     */
    protected abstract void loadData();

    /**
     * Stop refresh or load.
     */
    protected void stopRefreshOrLoad(boolean isNectar) {
        // For a refresh, isNectar picks between the wrapper's refreshFinish and the inner list's
        // stopRefresh; a load-more always stops on the inner list.
        if (refreshStatus == Status.REFRESH) {
            if (isNectar) {
                listView.refreshFinish();
            } else {
                xListView.stopRefresh();
            }
        } else {
            xListView.stopLoadMore();
        }
    }

    /**
     * Show load error.
     */
    protected void showLoadError() {
        listView.showFailView();
    }

    /**
     * Clear extra view.
     */
    protected void clearExtraView() {
        listView.clearExtView();
    }

    /**
     * Sets no more.
     */
    protected void setNoMore() {
        listView.setNoMore();
    }

    /**
     * Enable load more.
     */
    protected void enableLoadMore() {
        // Only this method turns load-more on; setupListeners turns it off.
        xListView.setPullLoadEnable(true);
    }

    /**
     * 显示空视图
     *
     * @param message
     */
    protected void showEmpty(String message, String buttonText) {
        listView.showEmptyView(message, buttonText);
    }

    /**
     * Sets adapter.
     *
     * @param adapter the adapter
     */
    public void setAdapter(ListAdapter adapter) {
        xListView.setAdapter(adapter);
    }

    /**
     * Add header view.
     *
     * @param view the view
     */
    public void addHeaderView(View view) {
        xListView.addHeaderView(view);
    }

    /**
     * Add title bottom view.
     *
     * @param view the view
     */
    public void addTitleBottomView(View view) {
        // Adds views to the layout below the title, outside the scrolling list.
        titleBottomLayout.addView(view);
    }
}
