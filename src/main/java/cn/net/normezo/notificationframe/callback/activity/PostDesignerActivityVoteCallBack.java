/*
 * Vote result: the action and designer ids on success, or a status code and message on failure.
 */
package cn.net.normezo.notificationframe.callback.activity;

public interface PostDesignerActivityVoteCallBack {
    void onPostDesignerActivitySuc(int actionId,int designerId);
    void onPostDesignerActivityVoteFail(int statusCode,String message);

}
