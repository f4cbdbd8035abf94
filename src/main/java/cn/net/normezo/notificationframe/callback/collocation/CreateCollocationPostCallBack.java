/*
 * Callback for a create-collocation-post request; success carries a code, failure a code and a
 * message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

public interface CreateCollocationPostCallBack {
    /**
     * 请求创建搭配帖成功
     */
    public void onCreateCollocationPostSuc(int code);

    /**
     * 请求创建搭配帖失败
     */
    public void onCreateCollocationPostFail(int code, String msg);
}
