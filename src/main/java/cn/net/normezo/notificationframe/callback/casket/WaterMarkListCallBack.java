/*
 * Callback for fetching watermarks; success passes a type and a WaterMarkResult, failure a code
 * and a type with no message.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.entity.WaterMarkResult;

public interface WaterMarkListCallBack {
    /**
     * 获得水印成功
     */
    public void onWaterMarkListSuc(int type, WaterMarkResult result);

    /**
     * 获得水印失败
     */
    public void onWaterMarkListFail(int code, int type);
}
