package cn.net.normezo.activity.mall3.myorder.order_management.fragment;

/**
 * All orders (a tab of My orders).
 */
public class OrderWholeFragment extends OrderStateFragment {

    @Override
    int orderState() {
        return 0;
    }
}
