package cn.net.normezo.activity.mall3.coupon.bean;

import java.io.Serializable;

public class CouponRecord implements Serializable {
}
