/*
 * Carries one order's data for display: number, status, contact, fees and deductions, times, items
 * and a summary item. The money fields use mixed types: shippingFee, reducedByOther and totalFee
 * are double, reducedByCoupon is float, and reducedByNormezoCoin is an int count that
 * getNormezoCoinToMoney turns into money. The class has a single constructor that takes all
 * sixteen fields, so Java provides no no-argument constructor.
 */
package cn.net.normezo.eng.mall;

import cn.net.normezo.eng.Address;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.util.FormatUtil;

import java.util.List;

public class OrderInfo {
    /*
    * 订单Id
    * */
    private int orderId;

    /*
    * 订单编号
    * */
    private String orderNum;

    /*
    * 订单状态
    * */
    private int status;

    /*
    * 联系人
    * */
    private Address contact;

    /*
    * 邮费
    * */
    private double shippingFee;

    /*
    * 其他优惠
    * */
    private double reducedByOther;

    /*
    * 积分抵消
    * */
    private int reducedByNormezoCoin;

    /*
    * 总金额
    * */
    private double totalFee;

    /*
    * 支付时间
    * */
    private String payTime;

    /*
    * 发货时间
    * */
    private String sendTime;

    /*
    *创建时间
    * */
    private String createTime;

    /*
    * goal_send_time
    * */
    private String goalSendTime;

    /*
    * 产品依赖
    * */
    private List<OrderData> items;

    /*
    * 订单中图片显示内容
    * */
    private LastShoppingItem lastshippingitem;

    /*
    * 商品总数量
    * */
    private int totalCount;

    /**
     * Coupon deduction held as a float, unlike the double fee fields; formatCouponMoney turns it
     * into display text.
     */
    private float reducedByCoupon;

    public float getReducedByCoupon() {
        return reducedByCoupon;
    }

    public void setReducedByCoupon(float reducedByCoupon) {
        this.reducedByCoupon = reducedByCoupon;
    }

    public String getGoalSendTime() {
        return goalSendTime;
    }

    public void setGoalSendTime(String goalSendTime) {
        this.goalSendTime = goalSendTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Stored as given and not counted from items, so the two can disagree if they are set
     * separately.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public LastShoppingItem getLastshippingitem() {
        return lastshippingitem;
    }

    public void setLastshippingitem(LastShoppingItem lastshippingitem) {
        this.lastshippingitem = lastshippingitem;
    }

    public OrderInfo(int orderId, String orderNum, int status, Address contact,
                     double shippingFee, double reducedByOther, int reducedByNormezoCoin,
                     double totalFee, String payTime, String sendTime,
                     String createTime, List<OrderData> items,
                     LastShoppingItem lastshippingitem, int totalCount,
                     String goalSendTime, float reducedByCoupon) {
        // The explicit super() only runs Object's constructor. The assignments that follow copy
        // each argument into the field of the same name without checks, so null lists or addresses
        // are stored as given.
        super();
        this.orderId = orderId;
        this.orderNum = orderNum;
        this.status = status;
        this.contact = contact;
        this.shippingFee = shippingFee;
        this.reducedByOther = reducedByOther;
        this.reducedByNormezoCoin = reducedByNormezoCoin;
        this.totalFee = totalFee;
        this.payTime = payTime;
        this.sendTime = sendTime;
        this.createTime = createTime;
        this.items = items;
        this.lastshippingitem = lastshippingitem;
        this.totalCount = totalCount;
        this.goalSendTime = goalSendTime;
        this.reducedByCoupon = reducedByCoupon;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Writes orderId, the same field that setOrderId writes; both names set the one value.
     */
    public void setId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Address getContact() {
        return contact;
    }

    public void setContact(Address contact) {
        this.contact = contact;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public double getReducedByOther() {
        return reducedByOther;
    }

    public void setReducedByOther(double reducedByOther) {
        this.reducedByOther = reducedByOther;
    }

    public int getReducedByNormezoCoin() {
        return reducedByNormezoCoin;
    }

    public void setReducedByNormezoCoin(int reducedByNormezoCoin) {
        this.reducedByNormezoCoin = reducedByNormezoCoin;
    }

    /**
     * Stored as given, not derived from shippingFee and the deductions; nothing here checks that
     * the amounts add up.
     */
    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this order.
     */
    public List<OrderData> getItems() {
        return items;
    }

    public void setItems(List<OrderData> items) {
        this.items = items;
    }

    public float getNormezoCoinToMoney() {
        // Converts the coin count to money at 100 coins per unit. Dividing by 100f keeps the
        // fraction, so 250 coins give 2.5, where int division would give 2.
        return reducedByNormezoCoin/100f;
    }

    public String formatCouponMoney() {
        // Passes the float coupon deduction to FormatUtil.formatMoney and returns the resulting
        // text; reducedByCoupon itself stays unchanged.
        return FormatUtil.formatMoney(reducedByCoupon);
    }
}
