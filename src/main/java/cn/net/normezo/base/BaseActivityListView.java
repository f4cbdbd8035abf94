/*
 * Base activity for a screen with a title bar and a pull-to-refresh list held inside a
 * NectarListView wrapper. onCreate sets the shared layout, then runs initViews, initEvents and
 * initData in that order, so overrides of the later steps can rely on the views already being
 * found. Pull-down and pull-up gestures arrive as onRefresh and onLoadMore. Each records which
 * gesture is running and calls the subclass's loadData, and the subclass then reports back through
 * stopLoading, finishRefresh, setNoMoreData or showLoadFail.
 */
package cn.net.normezo.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CommonUtil;

import com.view.XListView;

import java.util.Date;

public abstract class BaseActivityListView extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Page counter for subclasses; only onRefresh touches it here, resetting it to 0, so advancing
	 * it on load-more is up to loadData.
	 */
	public int pageIndex;
	
	private Title title;
	
	private XListView listView;
	
	private NectarListView nectarListView;
	private RelativeLayout bottomLayout;
	
	private enum XlistListener {REFRESH, LOADMORE}

	/**
	 * Null until the first gesture, which stopLoading treats the same as a refresh.
	 */
	private XlistListener refreshState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_act_listview);
		initViews();
		initEvents();
		initData();
	}

	public XListView getListView() {
		return listView;
	}

	public void initViews() {
		nectarListView = (NectarListView) findViewById(R.id.view_listview);
		title = (Title) findViewById(R.id.view_title);
		bottomLayout=(RelativeLayout) findViewById(R.id.rlayout);
		listView = nectarListView.getListView();
		nectarListView.setxListViewDividerHeight(10);
		// Load-more starts off; nothing in this class turns it on, and setNoMoreData turns it off
		// again.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	public void setListDividerHeight(int length) {
		nectarListView.setxListViewDividerHeight(length);
	}

	public void initEvents() {
		nectarListView.showLoadingView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions handed to the listener include header views, so they are subtracted:
				// with one header, tapping the first data row gives 1 - 1 = 0.
				position -= listView.getHeaderViewsCount();
				onListItemClick(parent, view, position, id);
			}
		});

		initTitle(title);

		nectarListView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is hidden and the loading view shown before reloadData, so the retry
				// shows its loading state while the subclass fetches again.
				listView.setVisibility(View.GONE);
				nectarListView.showLoadingView();
				reloadData();
			}
		});
	}

	/**
	 * 初始化标题
	 */
	protected abstract void initTitle(Title title);

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void addHeaderView(View view) {
		listView.addHeaderView(view);
	}

	public void addFooterView(View view) {
		listView.addFooterView(view);
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int posiztion, long id) {
		
	}

	protected abstract void initData();

	protected abstract void loadData();

	protected abstract void reloadData();

	@Override
	public void onRefresh() {                                   // 下拉刷新
		refreshState = XlistListener.REFRESH;
		pageIndex = 0;                                          // 下拉刷新将当前第几页重置为0
		loadData();
	}

	@Override
	public void onLoadMore() {                                  // 上拉加载
		refreshState = XlistListener.LOADMORE;
		loadData();
	}
	
	public void clearExtraView(){
		nectarListView.clearExtView();
	}

	public void stopLoading() {
		// Stops only the indicator of the gesture that started the current load, using the state
		// set in onRefresh or onLoadMore.
		if (refreshState == XlistListener.LOADMORE) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}
	}
	
	public void finishRefresh() {
		// Stamps the refresh time in month-day hour:minute form before closing the pull-down
		// header.
		listView.setRefreshTime(CommonUtil.formatDate(new Date(), "MM-dd HH:mm"));
		listView.stopRefresh();
	}

	public void setNoMoreData() {
		listView.setNomore();
		listView.setPullLoadEnable(false);
	}

	public void showLoadFail() {
		nectarListView.showFailView();
	}
	
	/**
	 * 添加最底部的View
	 * @param childView
	 */
	public void addBottomView(View childView){
		// If the layout has no such container, the view is silently not added.
		if(bottomLayout!=null){
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.addView(childView);
		}
	}
}
