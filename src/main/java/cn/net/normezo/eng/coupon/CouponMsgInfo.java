/*
 * Declares a serializable type with no fields or methods of its own.
 */
package cn.net.normezo.eng.coupon;

import java.io.Serializable;

public class CouponMsgInfo implements Serializable {
}
