/*
 * Abstract base for a screen made of a title bar, a pull-to-refresh list and an optional bottom
 * bar. onCreate calls initViews, initListeners and initData in that order, and subclasses supply
 * the title, the first load, loadData and reload. Subclasses call the helpers such as stopLoading,
 * onRefreshDone and setNoMoreData from their own result callbacks. onRefresh and onLoadMore record
 * which gesture started a load, so stopLoading ends the matching indicator.
 */
package cn.net.normezo.activity.mall3.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;

import com.ListListenerStatus;
import com.view.XListView;

import java.util.Date;

public abstract class BaseActivityListView extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private NectarListView nectarListView;
    private RelativeLayout bottomLayout;
    private Title titleBar;
    /**
     * Null until the first pull gesture, and stopLoading treats null the same as a refresh.
     */
    private ListListenerStatus loadStatus;
    /**
     * onRefresh resets it to 0 before loadData, and subclasses update it after each result.
     */
    public int pageIndex;

    public XListView getListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_act_listview);
        initViews();
        initListeners();
        initData();
    }


    public void initViews() {
        nectarListView = (NectarListView) findViewById(R.id.view_listview);
        titleBar = (Title) findViewById(R.id.view_title);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlayout);
        listView = nectarListView.getListView();
        // The default gap is 10, and subclasses can change it later with setListDividerHeight.
        nectarListView.setxListViewDividerHeight(10);
        // Load-more is off until a subclass turns it on after a result.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    public void setListDividerHeight(int height) {
        nectarListView.setxListViewDividerHeight(height);
    }

    public void initListeners() {

        // Shown before initData runs, so the subclass's first load result must clear it or replace
        // it with the fail view.
        nectarListView.showLoadingView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count so subclasses get an index into their own data: with
                // one header, a click at position 1 arrives as 0, and a click on the header itself
                // arrives as a negative index.
                position = position - listView.getHeaderViewsCount();
                onItemClicked(parent, view, position, id);
            }
        });

        initTitle(titleBar);
        nectarListView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the list while the loading view covers the reload.
                listView.setVisibility(View.GONE);
                nectarListView.showLoadingView();
                reload();
            }
        });
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View header) {
        listView.addHeaderView(header);
    }

    public void addFooterView(View footer) {
        listView.addFooterView(footer);
    }


    /**
     * Does nothing by default, and subclasses override it to handle clicks.
     */
    protected void onItemClicked(AdapterView<?> parent, View view, int i, long l) {

    }

    ;

    protected abstract void initTitle(Title titleBar);

    protected abstract void initData();

    protected abstract void loadData();

    protected abstract void reload();

    @Override
    public void onRefresh() {
        loadStatus = ListListenerStatus.REFRESH;
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadStatus = ListListenerStatus.LOAD_MORE;
        loadData();
    }

    public void clearExtraView() {
        nectarListView.clearExtView();
    }

    public void stopLoading() {
        // Only LOAD_MORE stops the footer, and every other state, including null, stops the
        // pull-to-refresh header.
        if (loadStatus == ListListenerStatus.LOAD_MORE){
            listView.stopLoadMore();
        } else {
            listView.stopRefresh();
        }
    }

    public void onRefreshDone() {
        // Stamps the refresh time as "MM-dd HH:mm" before stopping the header.
        listView.setRefreshTime(ScreenUtil.formatDate(new Date(), "MM-dd HH:mm"));
        listView.stopRefresh();
    }

    public void setNoMoreData() {
        listView.setNomore();
        listView.setPullLoadEnable(false);
    }

    public void showFailView(){
        nectarListView.showFailView();
    }

    public void addBottomView(View view) {
        // Does nothing when the layout has no bottom container, and the container is shown only
        // once a view is added.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.addView(view);
        }
    }
}
