/*
 * Fetches the user's coupons, the record of their uses, the new-user coupon and the coupon centre
 * over HmHttpClient. Each answer is handled by a MallModel.Answer whose done or fail leads to
 * exactly one NotificationCenter callback. The list and add requests keep the answer's unused
 * coupons in a shared field, replaced as a whole under its lock, so getUsableCouponCount can count
 * them later without another request. That count is 0 until one of those answers has arrived. The
 * coupon centre's answer is filtered the same way but not kept. All paths lie under
 * "mall/coupon/".
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.activity.mall3.coupon.bean.CouponRecord;
import cn.net.normezo.eng.coupon.FirstCouponInfo;
import cn.net.normezo.net.HmHttpClient;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.notificationframe.callback.coupon.AddCouponCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponCentreCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponListCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponRecordListCallBack;
import cn.net.normezo.notificationframe.callback.coupon.FirstCouponGetCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons (kept after each answer, for counting the usable ones), the record of their
 * uses, and adding a coupon by its code.
 */
public class CouponModel extends BaseModel {
    /** Status of a coupon not used yet. */
    private static final int UNUSED = 0;
    /**
     * Every read and write of this list holds the list's own lock.
     */
    private final List<Coupon> coupons = new ArrayList<Coupon>();

    public CouponModel(Application application) {
        super(application);
    }

    private String url(String path) {
        return apiUrl("mall/coupon/" + path);
    }

    /** The unused coupons of the answer's records. */
    private static List<Coupon> unusedCoupons(JSONObject response) throws Exception {
        List<Coupon> unused = new ArrayList<Coupon>();
        // getJSONArray throws when "records" is missing or is not an array, so done ends before
        // its callback is reached.
        JSONArray a = response.getJSONArray("records");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // Only status 0 is kept. A record without a status reads as 0 and is therefore kept
            // too.
            if (o.optInt("status") != UNUSED) {
                continue;
            }
            // A missing fee or minTotalFee becomes 0; both doubles are narrowed to float.
            unused.add(new Coupon(o.optInt("id"), (float) o.optDouble("fee", 0), o.optString("num"), o.optInt("status"),
                    o.optString("name"), o.optString("periodOfUseStart"), o.optBoolean("canUseOnFirstPayOnly"),
                    (float) o.optDouble("minTotalFee", 0), o.optString("periodOfUseEnd"), o.optString("periodOfUse")));
        }
        return unused;
    }

    /** Unused coupons of the answer (they replace the ones kept). */
    private List<Coupon> keepCoupons(JSONObject response) throws Exception {
        List<Coupon> unused = unusedCoupons(response);
        // The replacement happens under the lock, so a count taken at the same moment sees either
        // the old set or the new one.
        synchronized (coupons) {
            coupons.clear();
            coupons.addAll(unused);
        }
        return unused;
    }

    /** The user's unused coupons, to CouponListCallBack. */
    public void requestCouponList() {
        HmHttpClient.get(url("list"), new MallModel.Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                NotificationCenter.INSTANCE.getObserver(CouponListCallBack.class).couponListSuc(keepCoupons(response));
            }

            @Override
            void fail(int code, String msg) {
                NotificationCenter.INSTANCE.getObserver(CouponListCallBack.class).couponListFail(code, msg);
            }
        });
    }

    /**
     * Same request as requestCouponList.
     */
    public void loadCouponList() {
        requestCouponList();
    }

    /** How many of the kept coupons an order of this amount can use. */
    public int getUsableCouponCount(float orderTotal) {
        int count = 0;
        synchronized (coupons) {
            for (Coupon coupon : coupons) {
                // Each kept coupon decides through isUse whether it applies to the amount; if
                // isUse is true for 2 of 3 kept coupons, the answer is 2.
                if (coupon.isUse(orderTotal)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A page (from 0) of the uses of the user's coupons; answered with the total and the next page. */
    public void loadCouponRecords(final int page) {
        // page 0 asks for "records/1". The callback gets "count" (0 when missing) and the 1-based
        // page that was loaded.
        HmHttpClient.get(url("records/" + (page + 1)), new MallModel.Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<CouponRecord> records = new ArrayList<CouponRecord>();
                // Unlike the coupon list, no status filter is applied: every record is passed on.
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    records.add(CouponRecord.fromJson(a.getJSONObject(i)));
                }
                NotificationCenter.INSTANCE.getObserver(CouponRecordListCallBack.class)
                        .couponRecordListSuc(records, response.optInt("count"), page + 1);
            }

            @Override
            void fail(int code, String msg) {
                NotificationCenter.INSTANCE.getObserver(CouponRecordListCallBack.class).couponRecordListFail(code, msg);
            }
        });
    }

    /** The new user's coupon (handed out on the first ask), to FirstCouponGetCallBack. */
    public void requestFirstCoupon() {
        HmHttpClient.get(url("first"), new MallModel.Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // getJSONObject throws when "detail" is missing, so no success callback follows.
                JSONObject o = response.getJSONObject("detail");
                FirstCouponInfo info = new FirstCouponInfo();
                info.setId(o.optInt("id"));
                info.setNum(o.optString("num"));
                info.setName(o.optString("name"));
                // Missing amounts default to 0; the other fields use optString's and optBoolean's
                // defaults.
                info.setFee(o.optDouble("fee", 0));
                info.setMinTotalFee(o.optDouble("minTotalFee", 0));
                info.setPeriodOfUseStart(o.optString("periodOfUseStart"));
                info.setPeriodOfUseEnd(o.optString("periodOfUseEnd"));
                info.setCanUseOnFirstPayOnly(o.optBoolean("canUseOnFirstPayOnly"));
                NotificationCenter.INSTANCE.getObserver(FirstCouponGetCallBack.class).onFirstCouponGetSuc(info);
            }

            @Override
            void fail(int code, String msg) {
                NotificationCenter.INSTANCE.getObserver(FirstCouponGetCallBack.class).onFirstCouponGetFail(code, msg);
            }
        });
    }

    /** The coupons on offer (unused, as answered) that the user has not collected yet (collected with addCoupon), to CouponCentreCallBack. */
    public void loadCouponCentre() {
        HmHttpClient.get(url("centre"), new MallModel.Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // Filtered to status 0 like the user's list, but the result is not stored in the
                // kept coupons.
                NotificationCenter.INSTANCE.getObserver(CouponCentreCallBack.class).couponCentreSuc(unusedCoupons(response));
            }

            @Override
            void fail(int code, String msg) {
                NotificationCenter.INSTANCE.getObserver(CouponCentreCallBack.class).couponCentreFail(code, msg);
            }
        });
    }

    /** Turns a coupon code into a coupon of the user; answered with the user's unused coupons. */
    public void addCoupon(String code) {
        HmRequestParams params = new HmRequestParams();
        // The code is sent as the form field "num".
        params.put("num", code);
        HmHttpClient.post(url("add"), params, new MallModel.Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // The answer's unused coupons replace the kept ones, so the usable count includes
                // the new coupon from now on.
                NotificationCenter.INSTANCE.getObserver(AddCouponCallBack.class).addCouponSuc(keepCoupons(response));
            }

            @Override
            void fail(int code, String msg) {
                NotificationCenter.INSTANCE.getObserver(AddCouponCallBack.class).addCouponFail(code, msg);
            }
        });
    }
}
