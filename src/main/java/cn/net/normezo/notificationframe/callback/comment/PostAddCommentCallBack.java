/*
 * Callback for adding a comment to a post; both outcomes carry a code.
 */
package cn.net.normezo.notificationframe.callback.comment;

public interface PostAddCommentCallBack {
    public void onPostAddCommentFail(int code, String msg);

    public void onPostAddCommentSuc(int code);
}
