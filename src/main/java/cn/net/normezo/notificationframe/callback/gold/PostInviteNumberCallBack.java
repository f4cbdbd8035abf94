/*
 * Success passes invitationCode and inviationNumber as ints; failure passes only an error code.
 */
package cn.net.normezo.notificationframe.callback.gold;

public interface PostInviteNumberCallBack {
    //suc
    void onPostInviteNumberSuc(int invitationCode, int inviationNumber);

    //fail
    void onPostInviteNumberFail(int errcode);
}
