/*
 * Base for order-list tabs: it builds a pull-to-refresh list inside a NectarListView container and
 * leaves loading and filling to subclasses through onViewsCreated, loadOrders and onOrdersLoaded.
 * onCreateView registers a local receiver, resets pageIndex, finds the views and calls
 * onViewsCreated, then shows the loading view and calls loadOrders. List results come back through
 * getMyOrderIndoLisSuc or onMyOrderIndoLisFail, and delete results through the two delete
 * callbacks, which dismiss the shared dialog and, on success, reload from page 0. A
 * "nectar.myOrderMode" broadcast only sets a flag, and the reload happens at the next onResume.
 */
package cn.net.normezo.activity.mall3.myorder.order_management.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.myorder.order_management.activity.OrderManagementActivity;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.mall.OrderInfo;
import cn.net.normezo.navigation.ActivityNavigator;
import cn.net.normezo.notificationframe.callback.mall.DeleteOrderFromCallBack;
import cn.net.normezo.notificationframe.callback.mall.MyOrderIndoListCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.List;

/**
 *这是一个专对商品订单处理的Fragment 
 */abstract  class Order_BaseFragment extends BaseFragment implements DeleteOrderFromCallBack, MyOrderIndoListCallBack,XListView.IXListViewListener {
	
	public XListView listView;
	/**
	 * Page to request next. onCreateView, onRefresh and reloadOrders set it to 0, and the code
	 * here never advances it.
	 */
	public int pageIndex;
	public NectarListView listContainer;
	private OrderModeBroadcastReceiver receiver;
	public FragmentActivity activity;
	/**
	 * The receiver sets this and reloadOrders clears it, so one broadcast leads to exactly one
	 * reload.
	 */
	private boolean oModeChanged = false;
	public View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		registerOrderModeReceiver();
		pageIndex = 0;
		activity=getActivity();
		rootView =inflater.inflate(R.layout.order_managaement_base_fragment_layout, null);
		findViews(rootView);//初始化view
		// The subclass hook runs after the views exist and before initListView makes the first
		// loadOrders call.
		onViewsCreated();
		initListView();
		return rootView;
		
	}
	/**
	 * 注册接收广播代码
	 */
	private void registerOrderModeReceiver() {
		receiver = new OrderModeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("nectar.myOrderMode");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listContainer.showLoadingView();
		listView.setXListViewListener(this);
		loadOrders();
		
	}
	
	private void findViews(View view) {
		listContainer=(NectarListView) view.findViewById(R.id.view_listview);
		listView =getListView();
    	listContainer.setxListViewDividerHeight(10);
    	listView.setPullLoadEnable(false);
    	listContainer.setReloadListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is hidden before the retry; getMyOrderIndoLisSuc makes it visible again
				// when data arrives.
				listView.setVisibility(View.GONE);
				loadOrders();
				
			}
		});
	}
	
	
	
	/**
	 * 获取listview
	 */
	public XListView getListView() {
		return  listContainer.getListView();	
		
		
	}
	
	abstract void onViewsCreated();

	/**
	 * 适配器加载
	 */
	public void setListAdapter(final BaseAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// Positions are shifted by one row, so position 0 and any position past the
				// adapter's last item are ignored; for example, position 3 opens the adapter's
				// item 2.
				if (position - 1 < 0 || position - 1 >= adapter.getCount()) {
					return;
				}
				OrderInfo orderInfo=(OrderInfo) adapter.getItem(position-1);
				ActivityNavigator.openOrderDetail(activity, orderInfo.getOrderId(),false);
				
			}
		});
	}
	
	
	abstract void loadOrders();
	
	/**
	 * 获取列表成功回调
	 */
	public void getMyOrderIndoLisSuc(int code, int orderModel,
			List<OrderInfo> orderInfos, int count) {
		listContainer.setVisibility(View.VISIBLE);
		if(listView.getVisibility()==View.GONE){
			listView.setVisibility(View.VISIBLE);
		}
		onOrdersLoaded(code, orderModel, orderInfos, count);

	}
	/**
	 * 处理获取到的订单列表
	 */
	abstract void onOrdersLoaded(int code, int orderModel,
			List<OrderInfo> orderInfos, int count);
	/**
	 * 获取列表失败回调
	 */
	public void onMyOrderIndoLisFail(int code, String msg) {
		listContainer.showFailView();	
	}
	

	
	
	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadOrders();	
		// Besides reloading this tab, it tells the host that a refresh happened, but only when the
		// host is an OrderManagementActivity.
		if(activity instanceof OrderManagementActivity){
			((OrderManagementActivity) activity).onOrderListRefresh();
		}
		
	}
	
	@Override
	public void onLoadMore() {
		// pageIndex is not changed here, so which page loads depends on subclasses updating it.
		loadOrders();
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		if (oModeChanged) {
			reloadOrders();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView(), so it does not outlive the fragment.
		if(receiver!=null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);	
		}
	
	}

	public void reloadOrders() {
		pageIndex=0;
		oModeChanged = false;
		loadOrders();
	}

	public class OrderModeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			oModeChanged = true;
		}
	}
	/**
	 *删除订单失败回调
	 */
	@Override
	public void onDeleteOrderFromFail(int code, String message) {
		// The subclass hook runs first; then the dialog is dismissed and a failure toast is shown.
		onDeleteOrderFailed(code, message);
		DialogUtil.INSTANCE.dismissDialog();
		ToastUtil.show(getActivity().getApplicationContext(), activity.getString(R.string.delete_fail));
	
	}
	protected void onDeleteOrderFailed(int code, String message) {
		
	}
	/**
	 *删除订单成功回调
	 */
	@Override
	public void onDeleteOrderFromSuc(int position) {
		ToastUtil.show(getActivity().getApplicationContext(), activity.getString(R.string.delete_success));
		DialogUtil.INSTANCE.dismissDialog();
		// The list reloads from page 0 before the subclass hook receives the deleted position.
		reloadOrders();
		onOrderDeleted(position);
	}
	protected void onOrderDeleted(int postion){
		
	}
	

}
