/*
 * Lists the products of one order so each can be reviewed. The order id comes from the "orderId"
 * extra and defaults to -1. initData and loadData override BaseXListActivity hooks, and the list
 * request answers through onByOrderListSuc or onByOrderListFail, which fill the rows and set the
 * loading state. Tapping a row opens the review screen and remembers that row. A RESULT_OK
 * carrying a "comment" extra is then written into that row without reloading.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.net.normezo.adapter.mall.MerchandiseAdapter;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.eng.mall.Comment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.ByOrderListCallBack;
import cn.net.normezo.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseAssessActivity extends BaseXListActivity implements ByOrderListCallBack {
	private List<OrderData> mCommodityList;
	private MerchandiseAdapter mAdapter;

	private int orderId;
	/**
	 * Row of the last tap. onActivityResult uses it to pick the product to update, so it must
	 * still index the same row when the review returns.
	 */
	private int clickItemPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickItemPosition = position;
		Navigator.toAssessContent(this, mAdapter.getItem(clickItemPosition));
	}
	
	@Override
	protected void initData() {
		mCommodityList = new ArrayList<>();
		mAdapter = new MerchandiseAdapter(getApplicationContext(), mCommodityList);
		orderId = this.getIntent().getIntExtra("orderId", -1);
		setAdapter(mAdapter);
		getTitleView().initTitle(this, "评价");
		setContentTopMargin(10);
		xListView.setDivider(null);
	}



	@Override
	protected void loadData() {
		AppModel.INSTANCE.mallModel().requestByOrderList(orderId);
	}

	@Override
	public void onByOrderListSuc(int orderId, int size, List<OrderData> orderList) {
		// With pageIndex 0, the old rows are replaced; later pages append. An empty first page
		// shows the failure state, while an empty later page leaves the rows alone.
		if (size > 0) {
			if (pageIndex == 0) {
				if (mCommodityList.size() > 0) {
					mCommodityList.clear();
				}
			}
			mCommodityList.addAll(orderList);
			hideLoading();
		} else {
			if (pageIndex == 0) {
				setLoadingState(Constants.SHOW_LOADING.FAILURE);
			}
		}
		mAdapter.notifyDataSetChanged();
		onDataLoaded(size);
	}

	@Override
	public void onByOrderListFail(int code, String failString) {
		// A failed request keeps loaded rows visible; only an empty list shows the failure state.
		if (mCommodityList.size() > 0) {
			hideLoading();
		} else {
			setLoadingState(Constants.SHOW_LOADING.FAILURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK results reach super.onActivityResult; all others end here.
		if(resultCode == RESULT_OK){
			if(data != null){
				Comment comment = (Comment) data.getSerializableExtra("comment");
				// clickItemPosition must lie within mCommodityList when the result arrives.
				mCommodityList.get(clickItemPosition).setEvaluate(comment);//模拟刷新列表
				mAdapter.notifyDataSetChanged();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
