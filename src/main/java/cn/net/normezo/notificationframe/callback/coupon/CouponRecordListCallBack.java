/*
 * Callback for a coupon record list; success passes the records, a result code and a page count,
 * failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.coupon;

import cn.net.normezo.activity.mall3.coupon.bean.CouponRecord;

import java.util.List;

public interface CouponRecordListCallBack {
    void couponRecordListSuc(List<CouponRecord> couponRecordList, int resultCode, int pageCount);

    void couponRecordListFail(int code, String msg);
}
