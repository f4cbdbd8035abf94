/*
 * Callback answering whether a match record exists, as a boolean on success.
 */
package cn.net.normezo.notificationframe.callback.collocation;

public interface HaveMatchRecordCallBack {

    public void onHaveMatchRecordSuc(boolean hasRecord);

    public void onHaveMatchRecordFail(int code, String msg);

}
