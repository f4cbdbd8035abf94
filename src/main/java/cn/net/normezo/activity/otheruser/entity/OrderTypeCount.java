/*
 * An unchanging pair of an order state number and its count. UserInfo.getOrderCount scans a list
 * of these to answer the count for one state.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;

/**
 * How many of the user's orders are in one state (type, as the order states are numbered).
 */
public class OrderTypeCount implements Serializable {
    private int type;
    private int count;

    public OrderTypeCount(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
