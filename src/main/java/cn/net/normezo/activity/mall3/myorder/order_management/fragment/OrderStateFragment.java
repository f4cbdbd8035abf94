/*
 * Lists the user's orders of the state a subclass gives, page by page. loadOrders asks the mall
 * model for the current pageIndex. showOrderList, fed with the answer, either replaces or extends
 * orders, moves pageIndex on, and updates the list view's refresh, load-more and empty states. The
 * fragment observes the notification centre only between onResume and onPause. OrderListAdapter
 * draws each row from orders.
 */
package cn.net.normezo.activity.mall3.myorder.order_management.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.mall.OrderInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders in one state (a tab of My orders): number, state, commodities count and
 * amount; a tap opens the order. Pages come 10 at a time by pulling up.
 */
abstract class OrderStateFragment extends OrderBaseFragment {
    /**
     * Accumulates every page loaded since the last first-page answer.
     */
    private final List<OrderInfo> orders = new ArrayList<OrderInfo>();
    private OrderListAdapter adapter;

    /** The state asked for: 0 all, 1 waiting for payment, 2 waiting for delivery. */
    abstract int orderState();

    @Override
    void initContent() {
        adapter = new OrderListAdapter();
        setAdapter(adapter);
    }

    @Override
    void loadOrders() {
        AppModel.INSTANCE.mallModel().requestMyOrderList(orderState(), pageIndex);
    }

    @Override
    void showOrderList(int state, int totalPages, List<OrderInfo> orderInfos, int nextPage) {
        // Answers for another state are dropped, so a state-1 list never fills the state-0 tab.
        if (state != orderState()) {
            return;
        }
        // nextPage 1 marks a fresh first page, which replaces the list; later pages append, e.g.
        // nextPage 2 after nextPage 1.
        if (nextPage == 1) {
            orders.clear();
        }
        orders.addAll(orderInfos);
        // The next loadOrders asks for this page.
        pageIndex = nextPage;
        adapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
        // More can be pulled while pages remain: with totalPages 3, nextPage 2 keeps load-more on
        // and nextPage 3 turns it off.
        listView.setPullLoadEnable(nextPage < totalPages);
        if (orders.isEmpty()) {
            nectarListView.showEmptyView(getString(R.string.my_order_empty), "");
        } else {
            nectarListView.clearExtView();
        }
    }

    @Override
    public void onResume() {
        NotificationCenter.INSTANCE.addObserver(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    private class OrderListAdapter extends ListDataAdapter<OrderInfo> {
        OrderListAdapter() {
            super(R.layout.item_my_order, orders);
        }

        @Override
        protected void bindRow(View view, OrderInfo order, int position) {
            // The state label comes from mallMyordertype through getStatusName. The summary string
            // takes the commodities count and the total fee as its two format arguments.
            Context context = view.getContext();
            ((TextView) view.findViewById(R.id.tv_my_order_num)).setText(order.getOrderNum());
            ((TextView) view.findViewById(R.id.tv_my_order_state)).setText(
                    AppModel.INSTANCE.mallModel().getStatusName(context, order.getStatus(), R.array.mallMyordertype));
            ((TextView) view.findViewById(R.id.tv_my_order_summary)).setText(String.format(
                    context.getString(R.string.my_order_summary), order.getTotalCount(), order.getTotalFee()));
        }
    }
}
