/*
 * Listener that gets one FocusInfo, or a bare int code from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.FocusInfo;

public interface GetFocusinfoCallBack {
    void onGetFocusInfoSuc(FocusInfo focusInfo);

    void onGetFocusInfoFail(int code);
}
