/*
 * Receives the coupon-centre list as Coupon beans on success, or an error code and message on
 * failure.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.activity.mall3.coupon.bean.Coupon;

import java.util.List;

/**
 * Callback for the coupon centre: the coupons on offer that the user can still collect.
 */
public interface CouponCentreCallBack {
    void couponCentreSuc(List<Coupon> offers);
    void couponCentreFail(int code, String msg);
}
