/*
 * Collect listener; both methods echo postId, so a list can update the matching item.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface AddCollectCallBack {
    void onAddCollectSuc(int postId);

    void onAddCollectFail(int postId, int code,String msg);
}
