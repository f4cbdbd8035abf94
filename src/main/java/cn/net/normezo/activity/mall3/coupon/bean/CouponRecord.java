/*
 * Reads one coupon use from JSON with opt calls, so missing keys give empty strings and a fee of
 * 0.
 */
package cn.net.normezo.activity.mall3.coupon.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One use of a coupon: its name and value, the order it paid for and when.
 */
public class CouponRecord implements Serializable {
    private String name;
    private float fee;
    private String orderNum;
    private String time;

    public static CouponRecord fromJson(JSONObject o) {
        CouponRecord r = new CouponRecord();
        r.name = o.optString("name");
        // The fee is read as a double and narrowed to float. A missing fee is 0, which the row
        // shows as a reduction of zero.
        r.fee = (float) o.optDouble("fee", 0);
        r.orderNum = o.optString("orderNum");
        r.time = o.optString("time");
        return r;
    }

    public String getName() {
        return name;
    }

    public float getFee() {
        return fee;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getTime() {
        return time;
    }
}
