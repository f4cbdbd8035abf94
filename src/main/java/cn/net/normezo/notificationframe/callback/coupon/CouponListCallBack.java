/*
 * Callback for loading coupons; success passes a Coupon list with no code, failure a code and a
 * message.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.activity.mall3.coupon.bean.Coupon;

import java.util.List;

public interface CouponListCallBack {
    void couponListSuc(List<Coupon> couponList);

    void couponListFail(int code, String msg);
}
