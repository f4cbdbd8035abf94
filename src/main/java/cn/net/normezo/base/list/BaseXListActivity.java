/*
 * Base for list screens built on the act_basexlist layout, which holds a title, a top area, an
 * XListView and a loading, empty and fail view. onCreate finds the views, wires the title and item
 * click, sets up pull-to-refresh, calls initData, shows the loading view and then calls loadData.
 * Subclasses report a finished page through onDataLoaded, which hides the loading view, stops the
 * matching indicator and uses the page size to decide whether more can be loaded. Refresh resets
 * pageIndex to 0, while load-more keeps it.
 */
package cn.net.normezo.base.list;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;

import com.ListListenerStatus;
import com.view.XListView;

/**
 * 加载XList View所有界面的父类
 */
public abstract class BaseXListActivity extends BaseActivity implements XListView.IXListViewListener {


    public XListView xListView;
    public Title titleView;

    private ImageButton topButton;
    public int pageIndex = 0;
    /**
     * Set by onRefresh and onLoadMore. It is null before the first gesture, and the stop methods
     * treat that case like a refresh.
     */
    private ListListenerStatus listStatus;
    private RelativeLayout xListLayout;
    private LinearLayout topLayout;
    private boolean translucent;


    protected LoadEmptyFailView loadEmptyFailView;

    protected abstract void loadData();

    protected abstract void initData();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_basexlist);

        findViews();
        initListeners();
        showLoading();
        loadData();
    }

    private void findViews() {
        xListView = (XListView) findViewById(R.id.base_xListView);
        topButton = (ImageButton) findViewById(R.id.top_btn);
        xListLayout = (RelativeLayout) findViewById(R.id.xlist_layout);
        loadEmptyFailView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        titleView = (Title) findViewById(R.id.view_title);
        topLayout = (LinearLayout) findViewById(R.id.xlist_topLyout);
        // A retry from the fail or empty view shows loading, hides the list and reloads the
        // current pageIndex.
        loadEmptyFailView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingState(Constants.SHOW_LOADING.LOADING);
                loadData();
            }
        }, "没有数据");
    }


    public void setAdapter(ListAdapter adapter) {
        xListView.setAdapter(adapter);
    }

    // 列表项点击，子类可重写
    protected void onListItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

    }


    public void showLoading() {
        loadEmptyFailView.showLoadingView();
    }

    public void showEmpty() {
        loadEmptyFailView.showEmptyView();

    }

    public void showFailed() {
        loadEmptyFailView.showFailedView();
    }

    public void setLoadingState(Constants.SHOW_LOADING loadingState) {

        if (loadingState == Constants.SHOW_LOADING.LOADING)
            showLoading();
        else if (loadingState == Constants.SHOW_LOADING.EMPTY)
            showEmpty();
        else if (loadingState == Constants.SHOW_LOADING.FAILURE)
            showFailed();
        // The list is hidden for every state passed in, LOADING included; hideLoading shows it
        // again.
        xListView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadEmptyFailView.hideAllView();
        xListView.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        titleView.initTitle(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // Header rows are counted in position, so it is shifted to index the subclass's
                // data; with one header, position 1 becomes 0.
                position = position - xListView.getHeaderViewsCount();
                onListItemClick(adapter, view, position, arg3);

            }
        });

        setupXList();
        // Runs inside initListeners, so it comes before the first loadData call in onCreate.
        initData();
    }

    public void setupXList() {
        xListView.setHeaderDividersEnabled(false);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(false);
    }

    public Title getTitleView() {
        return titleView;
    }

    @Override
    public void onRefresh() {
        listStatus = ListListenerStatus.REFRESH;
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        listStatus = ListListenerStatus.LOAD_MORE;
        loadData();
    }

    public void onDataLoaded(int actualPageSize) {

        hideLoading();

        if (listStatus == ListListenerStatus.LOAD_MORE) {
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }


        // A page under 20 items is taken as the last. For example, 7 items marks no-more and turns
        // pull-to-load off, while 20 turns it on.
        if (actualPageSize < 20) {
            xListView.setNomore();
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }


    }

    public void stopRefreshOrLoad() {
        if (listStatus == ListListenerStatus.LOAD_MORE) {
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }

    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setContentTopMargin(int topMargin) {
        // The cast requires the list container to sit in a LinearLayout. topMargin is given in dp
        // and converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xListLayout.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(getApplicationContext(), (float) topMargin);
        xListLayout.setLayoutParams(params);
    }


    public void addTopView(View topView) {
        topLayout.addView(topView);
    }

    /**
     * 设置透明状态栏
     *
     * @return 系统支持并已设置时返回 true
     */
    @SuppressLint("NewApi")
    public boolean setFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getWindow() != null)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Recorded only on the supported branch; otherwise translucent keeps its earlier
            // value.
            translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            return true;
        } else {
            return false;
        }
    }

}
