/*
 * Callback for adding an image to a collocation question; both outcomes carry a code, and failure
 * adds a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

public interface AddImgToCollocationQuestionCallBack {
    void onAddImgToCollocationQuestionSuc(int code);

    void onAddImgToCollocationQuestionFail(int code, String msg);
}
