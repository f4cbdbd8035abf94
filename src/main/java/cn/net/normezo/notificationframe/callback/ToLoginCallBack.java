/*
 * A single signal named onToLogin, with no arguments and no return value.
 */
package cn.net.normezo.notificationframe.callback;

public interface ToLoginCallBack {

    void onToLogin();

}
