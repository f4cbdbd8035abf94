/*
 * Callback for adding a coupon; success passes a Coupon list, failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.activity.mall3.coupon.bean.Coupon;

import java.util.List;

public interface AddCouponCallBack {
    void addCouponSuc(List<Coupon> couponList);

    void addCouponFail(int code, String msg);
}
