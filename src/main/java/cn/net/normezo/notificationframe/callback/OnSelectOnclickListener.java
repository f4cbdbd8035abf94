/*
 * Hands an HmRequestParams built from a selection to the listener's click method.
 */
package cn.net.normezo.notificationframe.callback;

import cn.net.normezo.net.HmRequestParams;

public interface OnSelectOnclickListener {
    void click(HmRequestParams params);
}
