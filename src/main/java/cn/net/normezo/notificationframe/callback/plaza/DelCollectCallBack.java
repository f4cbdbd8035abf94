/*
 * Same shape as AddCollectCallBack: both methods echo postId, and the Fail method adds a code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface DelCollectCallBack {
    void onDelCollectSuc(int postId);

    void onDelCollectFail(int postId, int code,String msg);
}
