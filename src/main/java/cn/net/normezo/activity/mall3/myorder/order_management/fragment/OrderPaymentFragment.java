/*
 * Order tab that requests OrderStateFragment's list for state 1, the unpaid orders.
 */
package cn.net.normezo.activity.mall3.myorder.order_management.fragment;

/**
 * Orders waiting for payment (a tab of My orders).
 */
public class OrderPaymentFragment extends OrderStateFragment {

    @Override
    int orderState() {
        return 1;
    }
}
