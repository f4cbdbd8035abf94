/*
 * Callback for a coupon message request, delivering CouponMsgInfo on success.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.eng.coupon.CouponMsgInfo;

public interface CouponMsgCallBack {
	void onCouponMsgSuc(CouponMsgInfo couponMsgInfo);

	void onCouponMsgFail(int code, String msg);
}
