/*
 * Praise listener; both methods carry postId, so the caller knows which post each result belongs
 * to.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface AddPraiseCallBack {

    void onAddPraiseSuc(int postId);

    void onAddPraiseFail(int postId, int code,String msg);
}
