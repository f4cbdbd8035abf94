/*
 * Either method reports the outcome; neither carries any data or reason.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of changing the nickname.
 */
public interface SetNickNameCallBack {
    void onSetNickNameSuc();

    void onSetNickNameFail();
}
