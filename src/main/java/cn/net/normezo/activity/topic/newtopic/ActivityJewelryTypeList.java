/*
 * Shows a paged list of jewelry types for the category mode taken from the intent. Only modes 3
 * and 4 request data; any other mode shows the fail view. onCreate leads to loadFirstPage, which
 * shows the loading view and then either the fail view when offline or a request for page 0.
 * Refresh and load-more reuse loadPage. The success callback drops responses for a page other than
 * pageIndex, replaces or appends rows, computes the next page and turns load-more on or off.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.JewelryTypeAdapter;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.JewelryType;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostByObjectTypeCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CommonUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 首饰分类
 */
public class ActivityJewelryTypeList extends Base2Activity implements
		GetJewelryPostByObjectTypeCallBack, XListView.IXListViewListener {
	private static final String className = ActivityJewelryTypeList.class.getName();

	private NectarListView nectarListView;
	private XListView listView;
	private Context context;
	private int mode;// 分类模块
	private JewelryTypeAdapter adapter;
	/**
	 * Page of the outstanding request. Responses for any other page are discarded.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jewelry_type_list);
		mode = getIntent().getIntExtra("mode", -1);
		context = this;
		initViews();
	}

	// 初始化控件
	private void initViews() {
		initTitleBar();
		initListView();
		loadFirstPage();
	}

	// 初始化标题
	private void initTitleBar() {
		Title titleBar = (Title) findViewById(R.id.view_title);
		titleBar.initTitle(this, getIntent().getStringExtra("title"));
	}

	// 初始化ListView
	private void initListView() {
		nectarListView = (NectarListView) findViewById(R.id.view_listview);

		listView = nectarListView.getListView();

		nectarListView
				.setReloadListener(new JewelryTypeReloadListener(this));
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		listView.setPullLoadEnable(false);
		adapter = new JewelryTypeAdapter(this, mode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new JewelryTypeItemClickListener(this));
		listView.setVisibility(View.GONE);
	}

	// 刷新加载
	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadPage();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		loadPage();
	}

	final void loadFirstPage() {
		nectarListView.showLoadingView();
		// When offline the first load stops at the fail view and no request is made.
		if (!CommonUtil.isNetworkAvailable(context)) {
			nectarListView.showFailView();
			listView.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
		} else {
			pageIndex = 0;
			loadPage();
		}
	}

	private void loadPage() {
		// When offline during refresh or load-more, only the indicators stop; no message or view
		// change follows.
		if (!CommonUtil.isNetworkAvailable(context)) {
			listView.stopRefresh();
			listView.stopLoadMore();
		} else {
			// Modes other than 3 and 4 never reach the network and show the fail view.
			if (mode == 3
					|| mode == 4) {
				AppModel.INSTANCE.discoveryModel().loadJewelryPostByObjectType(pageIndex, mode);
			} else {
				nectarListView.showFailView();
			}
		}
	}

	@Override
	public void onGetJewelryPostByObjectTypeSuc(int page, List<JewelryType> list) {
		// Drops stale responses, for example a page 0 result that arrives after pageIndex has
		// moved on.
		if (page != pageIndex) {
			return;
		}
		if (page == 0) {
			adapter.setData(list);
			listView.setRefreshTime(CommonUtil.formatDate(new Date(), "MM-dd HH:mm"));
		} else {
			adapter.addData(list);
		}
		int newsSize = list.size();
		int total = adapter.getCount();
		// With fewer than 2 rows the next request is page 0 again. Otherwise the adapter supplies
		// the next page.
		pageIndex = total < 2 ? 0 : adapter.getNextPageIndex();
		// In practice a page of 12 or more enables load-more; a page of 10 marks the list as
		// having no more.
		if (newsSize >= 12 && (page == 0 || newsSize != 0)) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setNomore();
		}
		if (total > 0) {
			nectarListView.clearExtView();
		} else {
			// The empty message is built from the "title" extra.
			nectarListView.emptyPostShow("没有更多的" + getIntent().getStringExtra("title"), "");
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onGetJewelryPostByObjectTypeFail(int reqTag, String message) {
		// Rows that are already loaded stay visible after a failure; the fail view appears only
		// for an empty list.
		if (adapter.getCount() > 0) {
			nectarListView.clearExtView();
		} else {
			nectarListView.showFailView();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
