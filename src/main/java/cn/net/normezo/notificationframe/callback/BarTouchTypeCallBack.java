/*
 * Integer touch-type codes: SCROLL is 0 and TOUCH_Down is 2; no constant here takes 1.
 */
package cn.net.normezo.notificationframe.callback;

public interface BarTouchTypeCallBack {
    int SCROLL = 0;
    int TOUCH_Down = 2;
}
