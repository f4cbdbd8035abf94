/*
 * Success carries no data; failure carries an error code and message.
 */
package cn.net.normezo.notificationframe.callback.expert;

public interface PostApplyMasterCallBack {
    void onPostApplyMasterSuc();
    void onPostApplyMasterFail(int errcode, String errmsg);
}
