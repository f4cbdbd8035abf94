/*
 * Order tab that requests OrderStateFragment's list for state 2, the orders waiting for delivery.
 */
package cn.net.normezo.activity.mall3.myorder.order_management.fragment;

/**
 * Orders paid and waiting for delivery (a tab of My orders).
 */
public class OrderMerchandiseFragment extends OrderStateFragment {

    @Override
    int orderState() {
        return 2;
    }
}
