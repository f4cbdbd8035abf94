/*
 * Callback for counting the user's style collocations; success passes the count as an int.
 */
package cn.net.normezo.notificationframe.callback.collocation;

public interface MyStyleCollocationCountCallBack {

    public void onMyStyleCollocationCountSuc(int count);

    public void onMyStyleCollocationCountFail(int code, String msg);
}
