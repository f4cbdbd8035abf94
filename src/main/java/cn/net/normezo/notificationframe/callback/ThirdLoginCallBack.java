/*
 * Third-party login outcome keyed by an integer type: success, failure with a message, or cancel.
 */
package cn.net.normezo.notificationframe.callback;

public interface ThirdLoginCallBack {

    void onThirdLoginSuc(int type);
    void onThirdLoginFail(int type,String msg);
    void onThirdLoginCancel(int type);
}
