/*
 * Shows a special-topic page as a paged item list with an optional image header, a share button in
 * the title bar and a shopping-cart badge. Requests go through the app's mall model and come back
 * through onMallSpecialDetailSuc or onMallSpecialDetailFail, where fromIndex 0 replaces the title,
 * header and list, and a positive fromIndex appends to the list. onResume asks for the first page
 * only while the list is still empty, and it asks for the cart count on every resume. onPause
 * sends a read event at most once per activity instance, and only after a title has arrived.
 */
package cn.net.normezo.activity.mall2.special;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.activity.mall2.entity.MallSpecialDetail;
import cn.net.normezo.activity.mall2.entity.MallSpecialInfo;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.MallSpecialDetailCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.login.LoginChecker;

import com.view.XListView;

import java.util.List;

/**
 * 专题详情页面
 *
 */

public class MallSpecialInfoActivity extends BaseActivity implements
		MallSpecialDetailCallBack, ShoppingCartCountCallBack {

	private NectarListView nectarListView;
	private Title titleBar;
	private XListView listView;
	private SpecialHeaderHolder headerView;
	private SpecialItemAdapter adapter;
	private RelativeLayout cartLayout;
	private TextView cartCountView;
	// 专题id
	private int specialId;
	// 当前页面
	protected int pageIndex = 0;
	// 每页显示数量数量
	protected int pageSize = 15;
	/**
	 * Set after each successful load from the size of the page, and checked by onLoadMore before
	 * it asks for another page.
	 */
	protected boolean noMoreData;
	private String specialTitle = "";
	// 分享相关
	private MallSpecialInfo specialInfo;
	/**
	 * Taken from the info of the most recent first-page load and passed to the share dialog.
	 */
	private String shareImageUrl;

	/**
	 * Cleared after the first report, so each instance sends the read event at most once.
	 */
	private boolean needReport = true;
	private XListView.IXListViewListener loadMoreListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			AppModel.INSTANCE.mallModel().loadSpecialDetail(specialId, 0, pageSize);
		}

		@Override
		public void onLoadMore() {
			if (!noMoreData) {
				// The offset is the number of items already loaded, so after two full pages of 15
				// the next request starts at 30.
				int index =  adapter.getDataSize();
				AppModel.INSTANCE.mallModel().loadSpecialDetail(specialId, index,pageSize);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mall_special);
		// Falls back to -1 when the extra is missing, and that value is still passed to every load
		// call.
		specialId = getIntent().getIntExtra("MALL_SPECIAL_ID", -1);
		initListView();
	}

	private void initListView() {
		initTitleBar();
		nectarListView = (NectarListView) findViewById(R.id.view_listview);
		listView = nectarListView.getListView();
		// 设置头部无分割线
		listView.setHeaderDividersEnabled(false);
		listView.setXListViewListener(loadMoreListener);
		// 禁止加载更多 手动加载
		listView.setPullLoadEnable(false);
		listView.setDividerHeight(0);
		// 设置header
		headerView = new SpecialHeaderHolder();
		// The header is attached before the adapter, and a first-page result with no head images
		// removes it again.
		listView.addHeaderView(headerView.getView());
		// 设置adapter
		adapter = new SpecialItemAdapter(this);
		listView.setAdapter(adapter);
		// 重新加载监听
		nectarListView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppModel.INSTANCE.mallModel().loadSpecialDetail(specialId, 0,pageSize);
			}
		});
		// The loading view stays up until a load result clears it or replaces it with the fail
		// view.
		nectarListView.showLoadingView();
		cartCountView = (TextView) findViewById(R.id.tv_num);
		cartLayout = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
		cartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart needs a signed-in user; otherwise the login screen opens.
				if (LoginChecker.isLoggedIn()) {
					Navigator.openShoppingCart(MallSpecialInfoActivity.this);
				} else {
					Navigator.openLogin(MallSpecialInfoActivity.this);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading only while the adapter is empty keeps the list and scroll position when the user
		// returns from another screen.
		if (adapter.getCount() <= 0) {
			AppModel.INSTANCE.mallModel().loadSpecialDetail(specialId, 0, pageSize);
		}
		// Refreshed on every resume so the badge reflects cart changes made on other screens.
		AppModel.INSTANCE.mallModel().loadCartCount(false);
	}

	@Override
	protected void onPause() {
		// 用户体验统计事件
		if (needReport && !TextUtils.isEmpty(specialTitle)) {
			needReport = false;
			AppModel.INSTANCE.statisticsModel().reportEvent("mall_specialloffer_read_count",specialId, specialTitle);
		}
		super.onPause();
	}

	private void initTitleBar() {
		titleBar = (Title) findViewById(R.id.view_title);
		titleBar.setBackBtnRes(R.drawable.ic_back_orange);
		titleBar.setBackUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBar.setbackground(R.color.white);
		titleBar.setNextVisible(View.VISIBLE);
		titleBar.setTitleTextSize(20);
		titleBar.initSetNextBtnResource(R.drawable.ic_share_orange,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Reads specialInfo, which is set before the share button can be clicked,
						// because the button stays hidden and unclickable until a first page with
						// head images arrives.
						ShareIntentData shareIntentData = new ShareIntentData(
								specialId,
								false,
								false,
								getString(R.string.mall_special)+ specialTitle,shareImageUrl, "mallSpecial");
						shareIntentData.setSubTitle(specialInfo.getSubTitle());
						ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
						Bundle args = new Bundle();
						args.putSerializable("share_intent_info",
								shareIntentData);
						shareDialogFragment.setArguments(args);
						shareDialogFragment.show (MallSpecialInfoActivity.this
								.getSupportFragmentManager(),shareDialogFragment.toString());
					}
				});
		
		// Share starts hidden and disabled, and onMallSpecialDetailSuc enables it only when head
		// images exist.
		titleBar.setNextImageClickAble(false);
		titleBar.setBottomLineGone();
		titleBar.setNextImageButtonVisible(View.GONE);
	}

	@Override
	public void onMallSpecialDetailSuc(MallSpecialDetail specialDetail,
			int fromIndex) {
		List<MallSpecialItemInfo> infos = specialDetail.getItems();
		// 如果不是刷新
		if (fromIndex > 0) {
			adapter.addData(infos);
		} else {
			// 刷新
			specialInfo = specialDetail.getInfo();
			specialTitle = specialInfo.getTitle();
			titleBar.setTitleText(specialTitle, Color.BLACK);
			shareImageUrl = specialInfo.getImageUrl();
			List<String> headImages = specialInfo.getHeadImages();
			// 设置HeaderView
			if (headImages == null || headImages.size() == 0) {
				listView.removeHeaderView(headerView.getView());
			} else {
				titleBar.setNextImageButtonVisible(View.VISIBLE);
				headerView.setData(specialInfo);
				titleBar.setNextImageClickAble(true);
			}
			adapter.setData(infos);
		}
		// Both indicators are stopped because a result can answer either a refresh or a load-more.
		nectarListView.stopLoadMore();
		nectarListView.refreshFinish();
		nectarListView.clearExtView();
		// A short page marks the end, so 9 items with a pageSize of 15 turns load-more off. A null
		// list takes the else branch and leaves load-more enabled.
		if (infos != null && infos.size() < pageSize) {
			noMoreData = true;
			listView.setNomore();
			listView.setPullLoadEnable(false);
		} else {
			noMoreData = false;
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onMallSpecialDetailFail(int code, String desc, int fromIndex) {
		// An empty list gets the full fail view with its reload action, while a failed load-more
		// only stops the footer and keeps the loaded items.
		if (adapter.getCount() < 1) {
			nectarListView.refreshFinish();
			nectarListView.showFailView();
		} else {
			nectarListView.stopLoadMore();
		}
	}

	@Override
	public void onCartCountSuc(int count, double totalAmount) {
		CartBadge.showCount(cartCountView, count);
	}

	@Override
	public void onCartCountFail(int code, String desc) {
		CartBadge.showCount(cartCountView, -1);
	}

}
