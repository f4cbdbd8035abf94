/*
 * Success hands back the account and password used; failure gives only an error code.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of a login (or of a password reset, which logs in with the new password).
 */
public interface LogInCallBack {
    void onLogInSuc(String account, String password);

    void onLogInFail(int errCode);
}
