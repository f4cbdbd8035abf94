/*
 * Same shape as AddPraiseCallBack: both methods echo postId, and the Fail method adds a code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface DelPraiseCallBack {

    void onDelPraiseSuc(int postId);

    void onDelPraiseFail(int postId, int code,String msg);
}
