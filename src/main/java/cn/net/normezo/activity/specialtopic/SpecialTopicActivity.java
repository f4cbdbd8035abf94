/*
 * Shows a paged list of official topics in a pull-to-refresh list, requesting pages through the
 * shared app model and handling results in onOfficialTopicSuc and onOfficialTopicFail. onCreate
 * hides the list behind a loading view and asks for the first page. Refresh resets pageIndex to 0,
 * while load-more reuses the current pageIndex. Each result either replaces or appends adapter
 * rows, switches between the list and the empty view, decides whether more pages can load, and
 * takes the next page index from the adapter.
 */
package cn.net.normezo.activity.specialtopic;

import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.SpecialTopicAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.SpecialTopic;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.officaial.OfficialTopicCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CommonUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 专题列表
 *
 */
public class SpecialTopicActivity extends BaseActivity implements OfficialTopicCallBack, XListView.IXListViewListener {
	XListView listView;
	SpecialTopicAdapter topicAdapter=null;
	/**
	 * Page sent with the next request. 0 means the first page, and after each success it is copied
	 * from the adapter instead of being counted up here.
	 */
	private int pageIndex = 0;
	/**
	 * Page size. A response holding exactly this many items is the only thing that turns load-more
	 * on.
	 */
	private final int limit = 20;
	private NectarListView nectarListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_topic);

		initViews();
		loadFirstPage();
	}

	public void initViews() {
		initListContainer();
		initTitleBar();
		setupListView();

	}

	private void initListContainer() {
		nectarListView = (NectarListView) findViewById(R.id.view_listview);
		listView = nectarListView.getListView();
	}

	private void initTitleBar() {
		Title title = (Title) findViewById(R.id.view_title);
		title.initTitle(this, getString(R.string.official_topic));
	}

	private void setupListView() {
		topicAdapter = new SpecialTopicAdapter();
		nectarListView.setReloadListener(new TopicReloadListener(this));

		listView.setToTopView(findViewById(R.id.top_btn));
		listView.setDividerHeight(0);
		listView.setXListViewListener(this);
		// Load-more stays off until a full page of 20 has arrived.
		listView.setPullLoadEnable(false);
		listView.setAdapter(topicAdapter);
		listView.setOnItemClickListener(new TopicItemClickListener(this));
	}

	final void loadFirstPage() {
		// The list stays hidden until the first result; showListView makes it visible again.
		listView.setVisibility(View.GONE);
		nectarListView.showLoadingView();
		requestTopics();
	}

	private void showListView() {
		nectarListView.clearExtView();
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		requestTopics();
	}

	@Override
	public void onLoadMore() {
		requestTopics();
	}

	private void requestTopics() {
		AppModel.INSTANCE.officialModel().loadOfficialTopics(pageIndex, limit);
	}

	@Override
	public void onOfficialTopicSuc(int pageIndex, List<SpecialTopic> topicList) {
		// The parameter pageIndex shadows the field and names the page this response answers. Page
		// 0 replaces the rows and stamps the refresh time; later pages append.
		if (pageIndex == 0) {
			listView.setRefreshTime(CommonUtil.formatDate(new Date(), "MM-dd HH:mm"));
			topicAdapter.setData(topicList);
		} else {
			topicAdapter.addData(topicList);
		}

		if (topicAdapter.getCount() > 0) {
			showListView();
		} else {
			nectarListView.emptyPostShow(getString(R.string.empty_official_topic),"");
		}

		// For example, a page of 20 enables load-more, while a page of 7 or 0 marks the list as
		// having no more.
		if (topicList.size() == limit) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setNomore();
		}

		this.pageIndex = topicAdapter.getNextPageIndex();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onOfficialTopicFail(int reqTag, String message) {
		// Rows that are already loaded stay on screen after a failed refresh or load-more. The
		// fail view is used only when nothing has loaded.
		if (topicAdapter.getCount() > 0) {
			showListView();
		} else {
			nectarListView.showFailView();
		}

		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
