/*
 * Shared base for the order-list tabs: onCreateView registers an order-change receiver, inflates a
 * common pull-to-refresh list layout and then hands over to the subclass through initContent and
 * loadOrders. Subclasses fetch pages using the shared pageIndex and receive results in
 * getMyOrderIndoLisSuc, which makes the list visible and passes the data to showOrderList.
 * Pull-to-refresh and a received "nectar.myOrderMode" broadcast (checked in onResume) reload from
 * page 0, while retry after a failure reloads the current page. Delete callbacks report the
 * outcome, close the progress dialog and give subclasses the onDeleteFailed and onOrderDeleted
 * hooks.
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
import cn.net.normezo.notificationframe.callback.mall.DeleteOrderFromCallBack;
import cn.net.normezo.notificationframe.callback.mall.MyOrderIndoListCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.List;

/**
 * Description : 订单页面golbal基类
 *
 */
abstract class OrderBaseFragment extends BaseFragment implements DeleteOrderFromCallBack,
		MyOrderIndoListCallBack, XListView.IXListViewListener {
	
	private OrderModeBroadcastReceiver modeReceiver;
	public NectarListView nectarListView;
	/**
	 * Page to request next, read by the subclass in loadOrders; this class only resets it to 0 (on
	 * view creation, refresh and reload) and never advances it.
	 */
	public int pageIndex;
	public View rootView;
	public FragmentActivity activity;
	public XListView listView;
	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerModeReceiver();
        pageIndex = 0;
        activity = getActivity();
        rootView = inflater.inflate(R.layout.order_managaement_base_fragment_layout, null);
        // initViews must run before initContent and initData, because both rely on nectarListView
        // and listView being set.
        initViews(rootView);
        initContent();
        initData();

        return rootView;
    }
	
	/**
     * description :注册广播
     */
	private void registerModeReceiver() {
       modeReceiver = new OrderModeBroadcastReceiver();
	   IntentFilter filter = new IntentFilter();
	   filter.addAction("nectar.myOrderMode");
	   LocalBroadcastManager.getInstance(getActivity()).registerReceiver(modeReceiver, filter);
    }
	
	/**
     * description :初始化数据
     */
	private void initData() {
        // The loading view stays until the success callback makes the list visible or the failure
        // callback shows the fail view; the refresh listener is attached before the first request.
        nectarListView.showLoadingView();
        listView.setXListViewListener(this);
        loadOrders();
    }
	
	/**
     * description :显示订单列表
     */
	abstract void showOrderList(int reqCode, int totalPages, List<OrderInfo> orderInfos, int pageIndex);
	
	
	  /**
     * description :初始化view
     */
	private void initViews(View view) {
		nectarListView = (NectarListView) view.findViewById(R.id.view_listview);
		listView = getXListView();
		nectarListView.setxListViewDividerHeight(10);
		// Load-more starts disabled; this class never enables it.
		listView.setPullLoadEnable(false);
		nectarListView.setReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the list, which getMyOrderIndoLisSuc shows again when data arrives,
				// and loads from the current pageIndex.
				listView.setVisibility(View.GONE);
				loadOrders();
			}
		});
	}
	
	/**
     * description :获取订单页面的listview
     * @return xListView
     */

	public XListView getXListView() {
		return nectarListView.getListView();
	}

	/**
     * description :给listview添加适配器
     * @param adapter  适配器
     */
	public void setAdapter(final BaseAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against adapter positions, so position 1 is
				// adapter item 0. Position 0 and any position past the last item are ignored; for
				// example, with 5 items a click at position 6 gives index 5 and is dropped.
				if (position - 1 < 0 || position - 1 >= adapter.getCount()) {
					return;
				}
				 OrderInfo orderInfo = (OrderInfo) adapter.getItem(position - 1);
				Navigator.openOrderDetail(activity, orderInfo.getOrderId(), false);
			}
		});
	}
	
	 /**
     * description :初始化内容
     */
	abstract void initContent();

	@Override
	public void getMyOrderIndoLisSuc(int reqCode, int totalPages,
			List<OrderInfo> orderInfos, int pageIndex) {
		nectarListView.setVisibility(View.VISIBLE);
		// Restores the list hidden by the retry click before the subclass renders the page.
		if (listView.getVisibility() == View.GONE) 
			listView.setVisibility(View.VISIBLE);
		showOrderList(reqCode, totalPages, orderInfos, pageIndex);
	}

	@Override
	public void onMyOrderIndoLisFail(int reqCode, String errInfo) {
		nectarListView.showFailView();
	}

	/**
     * description :加载订单数据
     */
	abstract void loadOrders();

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 0 and, when the host is OrderManagementActivity, also
		// re-requests the tab counts there.
		pageIndex = 0;
		loadOrders();
		if (activity instanceof OrderManagementActivity) {
			((OrderManagementActivity) activity).refreshOrderCount();
		}
	}

	@Override
	public void onLoadMore() {
		// Loads with pageIndex as it stands.
		loadOrders();
	}
	
	
	 /**
     * description :收到订单变化广播后，界面恢复时重新加载
     */
    @Override
    public void onResume() {
        super.onResume();
        if (modeReceiver != null) {
            // Only a received order-change broadcast triggers a reload; reloadOrders clears the
            // flag, so one reload covers all broadcasts that arrived before this resume.
            if (modeReceiver.received) {
                reloadOrders();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (modeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modeReceiver);
        }
    }
	
	public void reloadOrders() {
        pageIndex = 0;
        // Clearing the flag before loading keeps onResume from reloading again for the same
        // change.
        if(modeReceiver != null) {
        	modeReceiver.received = false;
        }
        loadOrders();
    }

	  @Override
	public void onDeleteOrderFromFail(int reqCode, String errInfo) {
    	  // The subclass hook runs before the dialog is closed and the failure toast is shown.
    	  onDeleteFailed(reqCode, errInfo);
    	  DialogUtil.INSTANCE.dismissDialog();
    	  ToastUtil.show(getActivity().getApplicationContext(), activity.getString(R.string.delete_fail));
	}

	@Override
	public void onDeleteOrderFromSuc(int reqCode) {
		ToastUtil.show(getActivity().getApplicationContext(), activity.getString(R.string.delete_success));
		DialogUtil.INSTANCE.dismissDialog();
		// After a successful delete the list restarts at page 0, then the subclass hook receives
		// the request code.
		reloadOrders();
		onOrderDeleted(reqCode);
	}
	
	   	/**
    	 * description :订单删除成功后调用。
    	 */
    	protected void onOrderDeleted(int removePosition) {
    	}
    	
		/**
    	 * description :删除操作失败。
    	 */
    	protected void onDeleteFailed(int reqCode, String errInfo) {
    	}
	
	
    /**
     * Inner, non-static receiver; it only sets received, which onResume reads and reloadOrders
     * clears.
     */
    public class OrderModeBroadcastReceiver extends BroadcastReceiver {
        boolean received = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            received = true;
        }
    }
	
	
}
