/*
 * Callback for adding a post; success reports only a code, failure a code plus a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface AddPostingCallBack {
    /**
     * 添加贴成功
     */
    public void onAddPostingSuc(int code);

    /**
     * 添加贴失败
     */
    public void onAddPostingFail(int code, String msg);
}
