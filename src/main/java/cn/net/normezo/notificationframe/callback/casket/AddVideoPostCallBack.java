/*
 * Callback for creating a video post; success passes a post id rather than a code.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface AddVideoPostCallBack {

    public void onAddVideoPostingSuc(int postId);

    public void onAddVideoPostingFail(int code, String msg);

}
