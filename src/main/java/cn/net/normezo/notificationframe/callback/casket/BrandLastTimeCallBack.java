/*
 * Callback for fetching a publish channel's timestamp; success passes the time as a long, failure
 * a code and a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface BrandLastTimeCallBack {

    /**
     * 获得发布渠道的时间戳成功
     */
    public void onBrandLastTimeSuc(long time);

    /**
     * 获得发布渠道的时间戳失败
     */
    public void onBrandLastTimeFail(int code, String msg);
}
