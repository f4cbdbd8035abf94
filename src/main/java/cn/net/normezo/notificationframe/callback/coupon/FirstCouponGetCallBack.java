/*
 * Callback for a first-coupon request; success delivers FirstCouponInfo, failure a code and a
 * message.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.eng.coupon.FirstCouponInfo;

public interface FirstCouponGetCallBack {
	void onFirstCouponGetSuc(FirstCouponInfo firstCouponInfo);

	void onFirstCouponGetFail(int code, String msg);
}
