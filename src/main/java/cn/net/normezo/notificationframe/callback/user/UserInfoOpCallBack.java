/*
 * Both methods take no arguments, so the receiver learns only the outcome.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of loading or changing the logged-in user's information.
 */
public interface UserInfoOpCallBack {
    void onUserInfoOpSuc();

    void onUserInfoOpFail();
}
