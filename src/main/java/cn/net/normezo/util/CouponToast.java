/*
 * One shared instance shows a fixed coupon-added message as a toast.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Tells the user that a coupon has been added (a toast; the screens pass the layout they keep for it).
 */
public class CouponToast {
    private static final CouponToast INSTANCE = new CouponToast();

    public static CouponToast getInstance() {
        return INSTANCE;
    }

    public void show(Context context, ViewGroup toastLayout) {
        // The toastLayout argument is ignored; the message goes through ToastUtil with the
        // application context.
        ToastUtil.show(context.getApplicationContext(), "优惠券已添加");
    }
}
